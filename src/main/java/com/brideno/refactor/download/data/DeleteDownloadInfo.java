/*
 * Holds two mutable id sets, tab ids and video ids; duplicates collapse.
 */
package com.brideno.refactor.download.data;

import java.util.HashSet;
import java.util.Set;

public class DeleteDownloadInfo {
    public Set<String> tabIds = new HashSet<>();
    public Set<String> videoIds = new HashSet<>();
}
