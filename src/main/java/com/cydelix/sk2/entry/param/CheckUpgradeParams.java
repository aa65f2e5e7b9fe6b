/*
 * Upgrade-check request with fixed os, version code and version name values and no setters.
 */
package com.cydelix.sk2.entry.param;

import com.cydelix.sk2.entry.HttpParams;

public class CheckUpgradeParams extends HttpParams {

    private int os = 2;
    private String versionCode = String.valueOf(3516);
    private String versionName = "1.2.6";
}
