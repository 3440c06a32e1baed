/*
 * Read-only response holder for the newest version string and the path to download it from, both
 * as text.
 */
package com.mibelix.problem.net.bean.response;

import com.mibelix.problem.net.bean.BaseBean;

/**
 * Newest app version and its download path.
 */
public class VersionBean extends BaseBean {
    private String version;
    private String path;

    public String getVersion() {
        return version;
    }

    public String getPath() {
        return path;
    }
}
