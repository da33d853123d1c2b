package com.vellaza.baselib.services;

import com.b.a.a.j.a_2;
import com.b.a.a.k_2;
import com.vellaza.baselib.BaseLibrary;

/**
 * Job service whose a() hands the library's shared job manager to its base class.
 */
public class MyJobService extends a_2
{
    @Override
    protected k_2 a()
    {
        BaseLibrary CoreUtil = BaseLibrary.getInstance();
        return CoreUtil.getJobManager();
    }
}
