package app.ui.fragment;

import com.galrerel.dayiyoudao.fragment.ZSParamFragment;

import e.b.a.c.c_2;

import java.util.Date;

/**
 * Holds a chosen date together with the fragment it belongs to.
 */
public class FragmentDateParams implements c_2 {
    public final Date date;
    public final ZSParamFragment fragment;
    public FragmentDateParams(ZSParamFragment fragment, Date date) {
        this.date = date;
        this.fragment = fragment;
    }
}
