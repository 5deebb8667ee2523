/*
 * Runs one of two steps on a PlaybackFragment, chosen by kind, and only while that fragment is
 * still added. It reads and writes the fragment's public fields (loadingView, actionButton,
 * provider, disposables), so it needs the views built in onCreateView. Kind 1 is run directly by
 * PlaybackFragment.onActionClicked. The sign-in subscription goes into the fragment's disposables,
 * which onDestroyView clears.
 */
package campaigns;

import android.view.View;
import android.widget.Toast;

import com.evsanor.globe2go.android.R;
import com.evsanor.pressreader.android.core.Service;

import app.di2.AppComponent2;
import auth.AuthProvider;
import io.reactivex.disposables.Disposable;

/**
 * Work of the campaign screen. Kind 0: the partner's provider is ready, so the screen stops
 * loading and offers its action. Kind 1: signs in with the partner's provider; once signed in the
 * offered issues are the reader's and the screen closes.
 */
public final class FragmentRunnable implements Runnable {
    public final PlaybackFragment fragment;
    public final int kind;

    public FragmentRunnable(PlaybackFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        PlaybackFragment fragment = this.fragment;
        // A detached fragment may have no activity, and requireActivity would throw, so nothing is
        // done.
        if (!fragment.isAdded()) {
            return;
        }
        switch (kind) {
            case 0:
                fragment.loadingView.setVisibility(View.GONE);
                // The spinner hides either way, but with no provider the button stays disabled.
                fragment.actionButton.setEnabled(fragment.provider != null);
                return;
            default:
                Service service = AppComponent2.get().getServiceManager().getCurrentService();
                // handleLoadError closes the screen.
                if (fragment.provider == null || service == null) {
                    fragment.handleLoadError();
                    return;
                }
                fragment.loadingView.setVisibility(View.VISIBLE);
                Disposable signIn = fragment.provider.signIn(fragment.requireActivity(), service, new AuthProvider.AuthCallback() {
                    @Override
                    public void onSuccess(String authKey, boolean isUserNew) {
                        // The service takes the new token before the screen closes.
                        service.updateToken(authKey);
                        fragment.loadingView.setVisibility(View.GONE);
                        fragment.close();
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        fragment.loadingView.setVisibility(View.GONE);
                        // The callback can arrive after the fragment is detached; then no toast is
                        // shown.
                        if (fragment.getActivity() != null) {
                            Toast.makeText(fragment.getActivity(), R.string.error_connection, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                if (signIn != null) {
                    fragment.disposables.add(signIn);
                }
        }
    }
}
