/*
 * Ties the shared SplashActivity base to this app by returning the string resource ids for its
 * name, app key, ad key, banner ad and full-screen ad.
 */
package com.talmelin.htd.drawworldcar;

import com.talmelin.htd.htdv3f.SplashActivity;

public class MainActivity extends SplashActivity {

    @Override
    public int getAppName() {
        return R.string.app_name;
    }
    @Override
    public int getAppKey() {
        return R.string.app_key;
    }
    @Override
    public int getADKey() {
        return R.string.ad_key;
    }
    @Override
    public int getADBanner() {
        return R.string.ad_banner;
    }
    @Override
    public int getADFullScreen() {
        return R.string.ad_inter;
    }
}
