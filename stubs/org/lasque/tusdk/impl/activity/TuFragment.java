// Stand-in for TuSDK 2.x's org.lasque.tusdk.impl.activity.TuFragment: only the members this app calls.
package org.lasque.tusdk.impl.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Base fragment of the TuSDK screens. It inflates the layout given to
 * {@link #setRootViewLayoutId(int)}, hands it to {@link #loadView(ViewGroup)} while the view is
 * created and to {@link #viewDidLoad(ViewGroup)} once it is attached. The "hub" (progress toast)
 * methods show nothing in this stand-in.
 */
public class TuFragment extends Fragment {

    private int rootViewLayoutId;
    private ViewGroup rootView;
    private boolean fragmentPause;

    public TuFragment() {
    }

    /** Layout inflated as this fragment's view. Call it before the fragment is shown. */
    public void setRootViewLayoutId(int rootViewLayoutId) {
        this.rootViewLayoutId = rootViewLayoutId;
    }

    public int getRootViewLayoutId() {
        return rootViewLayoutId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootViewLayoutId == 0) {
            throw new IllegalStateException(getClass().getName() + " has no root layout; call setRootViewLayoutId first");
        }
        View view = inflater.inflate(rootViewLayoutId, container, false);
        if (view instanceof ViewGroup) {
            rootView = (ViewGroup) view;
        } else {
            FrameLayout wrapper = new FrameLayout(inflater.getContext());
            wrapper.addView(view);
            rootView = wrapper;
        }
        loadView(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewDidLoad(rootView);
    }

    /** Called with the inflated root view, before it is attached: look the child views up here. */
    protected void loadView(ViewGroup view) {
    }

    /** Called once the root view is in place and the host activity is available. */
    protected void viewDidLoad(ViewGroup view) {
    }

    /** The view with {@code id} inside this fragment's root view, or null. */
    public View getViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    /** Shows the view, or removes it from the layout ({@link View#GONE}). Null is ignored. */
    public void showViewIn(View view, boolean isShow) {
        if (view != null) {
            view.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /** Would hide the progress toast after a short delay; the stand-in shows none. */
    public void hubDismiss() {
    }

    /** Would hide the progress toast at once; the stand-in shows none. */
    public void hubDismissRightNow() {
    }

    /** Closes the host activity without a transition. */
    public void dismissActivity() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
            activity.overridePendingTransition(0, 0);
        }
    }

    /** Closes the host activity with a fade. */
    public void dismissActivityWithAnim() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /** True between onPause and the next onResume. */
    public boolean isFragmentPause() {
        return fragmentPause;
    }

    @Override
    public void onResume() {
        super.onResume();
        fragmentPause = false;
    }

    @Override
    public void onPause() {
        fragmentPause = true;
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }
}
