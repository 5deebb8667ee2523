/*
 * Shows one campaign passed through its arguments. newInstance puts the campaign in the arguments.
 * onCreateView builds the layout in code, with a disabled button under a spinner. onViewCreated
 * reads the campaign back and passes it through a Single to a DispatchConsumer. A missing campaign
 * or a failure closes the screen via handleLoadError. Fields are public so that FragmentRunnable
 * can drive the views. Every subscription lives in disposables, which ends with the view.
 */
package campaigns;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evsanor.globe2go.android.R;

import app.newspaper.actions.DispatchConsumer;
import auth.AuthProvider;
import app.newspaper.actions.MultiClickListener;
import data.Campaign;
import display.DisplayUtils;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The landing screen of a partner campaign ("campaign" argument): its banner, title and offer
 * over the campaign's colours. The action button signs in with the partner's provider so the
 * offered issues can be claimed.
 */
public class PlaybackFragment extends Fragment {
    public static final String ARG_CAMPAIGN = "campaign";

    public Campaign campaign;
    /**
     * The partner's sign-in provider, or null when none is registered for the campaign's source.
     */
    public AuthProvider provider;
    /**
     * clear rather than dispose is used in onDestroyView, so the same container accepts
     * subscriptions again if the view is recreated.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    public View rootView;
    public View loadingView;
    public View gradientView;
    public ImageView bannerView;
    public TextView titleView;
    public TextView subtitleView;
    public TextView infoView;
    public View badgeView;
    public Button actionButton;

    /**
     * The campaign goes in as a Serializable, so it is copied into the arguments and survives
     * fragment recreation.
     */
    public static PlaybackFragment newInstance(Campaign campaign) {
        PlaybackFragment fragment = new PlaybackFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CAMPAIGN, campaign);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        // Converts 16 dp to pixels; at density 2.0 this is 32 px. It serves both as the padding
        // and as the badge's width and height.
        int padding = (int) (16 * DisplayUtils.density);
        gradientView = new View(inflater.getContext());
        // Added first, so it is drawn beneath the column.
        root.addView(gradientView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout column = new LinearLayout(inflater.getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(padding, padding, padding, padding);
        bannerView = new ImageView(inflater.getContext());
        bannerView.setAdjustViewBounds(true);
        column.addView(bannerView);
        badgeView = new View(inflater.getContext());
        column.addView(badgeView, new LinearLayout.LayoutParams(padding, padding));
        titleView = new TextView(inflater.getContext());
        titleView.setTextSize(22);
        column.addView(titleView);
        subtitleView = new TextView(inflater.getContext());
        column.addView(subtitleView);
        infoView = new TextView(inflater.getContext());
        column.addView(infoView);
        actionButton = new Button(inflater.getContext());
        actionButton.setText(R.string.btn_sign_in);
        // Stays disabled until FragmentRunnable kind 0 enables it, and only when a provider is
        // set.
        actionButton.setEnabled(false);
        actionButton.setOnClickListener(new MultiClickListener(this, 1));
        column.addView(actionButton);
        root.addView(column);
        ProgressBar progress = new ProgressBar(inflater.getContext());
        loadingView = progress;
        // Added last, so the centred spinner draws over the content. It is visible from the start.
        root.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        root.setBackgroundColor(Color.BLACK);
        rootView = root;
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are absent when the fragment was created without newInstance; that case is
        // treated as a load error.
        Campaign shown = getArguments() != null ? (Campaign) getArguments().getSerializable(ARG_CAMPAIGN) : null;
        if (shown == null) {
            handleLoadError();
            return;
        }
        // A failure in the DispatchConsumer also ends in handleLoadError, which closes the screen.
        disposables.add(Single.just(shown).subscribe(new DispatchConsumer(this, 1), error -> handleLoadError()));
    }

    @Override
    public void onDestroyView() {
        // Drops pending subscriptions, including a sign-in started by FragmentRunnable, so their
        // callbacks no longer touch views that are gone.
        disposables.clear();
        super.onDestroyView();
    }

    /**
     * The campaign can't be offered: the screen closes.
     */
    public void handleLoadError() {
        // loadingView is null until onCreateView has run.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        close();
    }

    public void close() {
        // getParentFragmentManager throws when the fragment is not attached, so closing a detached
        // fragment does nothing.
        if (isAdded()) {
            getParentFragmentManager().popBackStack();
        }
    }

    /**
     * The action button: signing in with the partner's provider lets the reader claim the
     * offered issues.
     */
    public void onActionClicked() {
        // Checked here because FragmentRunnable calls requireActivity, which would throw without
        // an activity.
        if (provider == null || getActivity() == null) {
            handleLoadError();
            return;
        }
        // Runs at once on the calling thread; sign-in completes later through its callback.
        new FragmentRunnable(this, 1).run();
    }
}
