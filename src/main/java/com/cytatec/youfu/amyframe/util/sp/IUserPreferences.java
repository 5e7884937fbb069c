/*
 * Declares paired save and get methods for organization, IP, port, version number, authorization
 * and machine number. Each of the six pairs takes a file argument alongside the value.
 */
package com.cytatec.youfu.amyframe.util.sp;

public interface IUserPreferences {

    void saveOrganization(String file, String organization);

    String getOrganization(String file);

    void saveIP(String file, String ip);

    String getIP(String file);

    void savePort(String file, String port);

    String getPort(String file);

    void saveVersionNumber(String file, String versionNumber);

    String getVersionNumber(String file);

    void saveAuthorization(String file, String authorization);

    String getAuthorization(String file);

    void saveMachineNumber(String file, String machineNumber);

    String getMachineNumber(String file);


}
