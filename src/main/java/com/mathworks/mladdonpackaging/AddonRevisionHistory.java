/*
 * Keeps revisions in the order they are added; getRevisionHistory returns the held list itself, so
 * changes made through it show in this history.
 */
package com.mathworks.mladdonpackaging;

import java.util.ArrayList;

public class AddonRevisionHistory {
    private ArrayList<AddonRevision> revisionHistory;

    public AddonRevisionHistory() {
        revisionHistory = new ArrayList<AddonRevision>();
    }

    public void addRevision(AddonRevision revision){
        revisionHistory.add(revision);
    }

    public ArrayList<AddonRevision> getRevisionHistory(){
        return revisionHistory;
    }
}
