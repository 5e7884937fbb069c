/*
 * Commits pending preference changes and exposes the user-preferences accessor.
 */
package com.cytatec.youfu.amyframe.util.sp;

public interface IPreference {

    void commit();

    IUserPreferences getPreferences();

}
