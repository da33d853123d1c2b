package com.fendaza.adarshbiochemp.adapter;

import android.content.Context;

import com.vellaza.baselib.model.ProfileDetail;
import com.vellaza.profilelib.adapter.ProfileDetailAdapter;

import java.util.List;

/**
 * The custom fields of the first profile: the profile module's field list (inputs and dropdowns,
 * required ones marked).
 */
public class ProfileFieldAdapter extends ProfileDetailAdapter {

    public ProfileFieldAdapter(Context context, List<ProfileDetail> items) {
        super(context, items);
    }
}
