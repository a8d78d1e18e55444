package com.alroria.taratalk.ui.base;

import android.app.Activity;
import android.app.Fragment;

/**
 * A fragment shown in a BaseActivity (through setCurrentFragment), with a title.
 */
public class BaseFragment extends Fragment {

    protected BaseActivity baseActivity;
    protected String title;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        baseActivity = (BaseActivity) activity;
    }

    public String getTitle() {
        return title;
    }

    public BaseActivity getBaseActivity() {
        return baseActivity;
    }
}
