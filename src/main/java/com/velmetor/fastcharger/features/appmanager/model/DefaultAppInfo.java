/*
 * Concrete AppInfo with no added members, so AppScanTask can instantiate records.
 */
package com.velmetor.fastcharger.features.appmanager.model;

public class DefaultAppInfo extends AppInfo {
}
