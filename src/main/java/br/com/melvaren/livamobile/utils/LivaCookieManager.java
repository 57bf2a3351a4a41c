/*
 * Supplies one java.net.CookieManager, created on the first getInstance call and returned to every
 * later caller.
 */
package br.com.melvaren.livamobile.utils;

import java.net.CookieManager;

public class LivaCookieManager extends CookieManager {

    private static LivaCookieManager instance;

    protected LivaCookieManager() {
    }

    public static LivaCookieManager getInstance() {
        if(instance == null) {
            instance = new LivaCookieManager();
        }
        return instance;
    }
}
