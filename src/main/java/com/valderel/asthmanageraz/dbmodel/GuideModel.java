/*
 * A LitePal entity holding one int flag, mainGuide, with id mapped to the primary key;
 * setGuideModel and setMainGuide write the same field.
 */
package com.valderel.asthmanageraz.dbmodel;

import org.litepal.crud.DataSupport;

public class GuideModel extends DataSupport {
    private long id;
    private int mainGuide;

    public void setGuideModel(int mainGuide) {
        this.mainGuide = mainGuide;
    }

    public int getMainGuide() {
        return mainGuide;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMainGuide(int mainGuide) {
        this.mainGuide = mainGuide;
    }
}
