/*
 * Connects a calendar view to an IssueDateViewModel for one service and title pair. Whether dates
 * are enabled is answered by the view model's timer. A selected date is written to both the result
 * and the newspaper before download info is reloaded and the new issue date is emitted.
 */
package app.calendar;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;
import com.evsanor.pressreader.android.view.CalendarView;

import java.util.Date;

import kotlin.Pair;

public final class IssueDateSelectListener implements CalendarView.OnDateSelectListener {

  public final IssueDateViewModel viewModel;
  public final Pair<Service, String> serviceTitle;

  public IssueDateSelectListener(IssueDateViewModel viewModel, Pair<Service, String> serviceTitle) {
    this.viewModel = viewModel;
    this.serviceTitle = serviceTitle;
  }

  @Override
  public final boolean isDateEnabled() {
    return viewModel.timer.isAvailable(serviceTitle);
  }

  @Override
  public final void onDateSelected(Date date) {
    IssueDateViewModel v = viewModel;
    // The result date is set first because the emission at the end reads it back from the result.
    v.getResult().issueDate = new IssueDateInfo(date);
    v.getNewspaper().issueDate = date;
    v.loadDownloadInfo();
    v.selectedDate.onNext(v.getResult().issueDate);
  }

}
