package com.alroria.taratalk.ui.mediacall;

import com.alroria.taratalk.ui.base.BaseActivity;

/**
 * The call screen's type: BaseActivity shows no received notifications over it.
 */
public class CallActivity extends BaseActivity {
}
