/*
 * Lets fragments notify their host of a chosen fragment or a received result.
 */
package com.payumoney.sdkui.ui.listener;

import android.support.v4.app.Fragment;

import com.payumoney.sdkui.ui.utils.ResultModel;

public interface FragmentListener {

    void onFragmentSelected(Fragment fragment, int check);

    void onResultReceived(ResultModel resultModel, boolean success);
}
