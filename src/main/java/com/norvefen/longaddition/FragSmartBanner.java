/*
 * Owns one BannerAdController, made in onViewCreated, and passes the fragment's resume, pause and
 * destroy on to it. Whether the view shows is the OR of two separate flags. So expanding after the
 * drawer closes does not bring back a banner the screen hid, and show does not bring it back while
 * the drawer is open.
 */
package com.norvefen.longaddition;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * The banner strip at the foot of ActivityMain: an AdView, with a card layout as its fallback,
 * both run by BannerAdController. hide/show are for screens without or with a banner;
 * collapse/expand for while the drawer is open.
 */
public class FragSmartBanner extends Fragment
{
    public interface BannerListener
    {
    }

    /**
     * Package-private so code in the package, such as AdsTest, reaches the controller; it is
     * assigned in onViewCreated, which the fragment lifecycle runs before onResume.
     */
    BannerAdController adController;

    // hidden by the current screen
    private boolean hidden = false;

    // collapsed while the drawer is open
    private boolean collapsed = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.frag_smart_banner, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Made with the view, so it is there as soon as ActivityMain finds this fragment. The card
        // views are looked up through the activity only when a load has failed, by which time the
        // activity holds this view.
        adController = new BannerAdController(getActivity(), view);
        adController.reloadBanner();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        adController.onResume();
    }

    @Override
    public void onPause()
    {
        adController.suspend();
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        adController.destroyBanner();
        super.onDestroy();
    }

    public void hide()
    {
        hidden = true;
        updateVisibility();
    }

    public void show()
    {
        hidden = false;
        updateVisibility();
    }

    public void collapse()
    {
        collapsed = true;
        updateVisibility();
    }

    public void expand()
    {
        collapsed = false;
        updateVisibility();
    }

    /**
     * Loads a new banner only once the controller's cooldown has ended.
     */
    public void refresh()
    {
        if (adController.isBannerPaused())
            adController.reloadBanner();
    }

    /**
     * Cancels pending cooldowns and the retry, then loads again.
     */
    public void reset()
    {
        adController.cancelLongCooldown();
        adController.cancelShortCooldown();
        adController.cancelRetryDelay();
        adController.reloadBanner();
    }

    private void updateVisibility()
    {
        // Without a view (before onCreateView or after onDestroyView) only the flags change, and a
        // newly made view is not updated until hide, show, collapse or expand runs again. Example:
        // hidden true and collapsed false give GONE, and expand keeps it GONE until show.
        if (getView() != null)
            getView().setVisibility((hidden || collapsed) ? View.GONE : View.VISIBLE);
    }
}
