/*
 * Pager page that inflates the layout whose id arrives in its arguments. For the viewpager_page3
 * layout only, it passes the inflated view to the host activity to fill in. The host must
 * implement FragmentInitListener, which is captured in onAttach. onCreateView stores the layout id
 * and root view, which onActivityCreated then checks.
 */
package com.mibelix.problem.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mibelix.problem.R;

/**
 * 根据布局id创建页面
 */
public final class ViewPagerFragment extends Fragment {

    private View rootView;

    private int layoutId;
    private FragmentInitListener listener;

    public interface FragmentInitListener {
        public void initFragmentView(View rootView);
    }

	/**
	 * The system recreates this fragment with this constructor; the layout id comes back from
	 * its arguments.
	 */
	public ViewPagerFragment() {
	}

	public ViewPagerFragment(int layoutId) {
        Bundle args = new Bundle();
        args.putInt("layoutId", layoutId);
        setArguments(args);
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The id is read from the arguments on every view creation, so the layout is restored
        // after the fragment is recreated.
        layoutId = getArguments().getInt("layoutId");
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    /**
     * A host that does not implement FragmentInitListener makes the cast below throw
     * ClassCastException when the fragment attaches.
     */
    @Override
	public void onAttach(Activity activity) {
        //保证FragmentInitListener一定是实现了的
        listener = (FragmentInitListener) activity;
        super.onAttach(activity);
    }

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Other pages are shown exactly as inflated, with no callback. layoutId and rootView are
        // already set because onCreateView runs before this.
        if (layoutId == R.layout.viewpager_page3) {
            listener.initFragmentView(rootView);
        }
    }
}
