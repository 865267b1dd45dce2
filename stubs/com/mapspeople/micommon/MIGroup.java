// Stand-in for the map maker's micommon library (not the real library): a category, venue or
// building that locations belong to by id, with its names.
package com.mapspeople.micommon;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class MIGroup {
    private final int id;
    private final List<String> aliases;
    private final List<MITextProperty> tags;
    private final EnumSet<MILocationStatus> status;

    public MIGroup(int id, ArrayList<String> aliases, ArrayList<MITextProperty> tags, EnumSet<MILocationStatus> status) {
        this.id = id;
        this.aliases = aliases;
        this.tags = tags;
        this.status = status;
    }

    public int getId() { return id; }

    public List<String> getAliases() { return aliases; }

    public List<MITextProperty> getTags() { return tags; }

    public EnumSet<MILocationStatus> getStatus() { return status; }
}
