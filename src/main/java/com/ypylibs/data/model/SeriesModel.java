/*
 * A series: BaseEntity's id and name plus a description, which is serialized along with them.
 */
package com.ypylibs.data.model;

import com.ypylibs.domain.entity.BaseEntity;

public class SeriesModel extends BaseEntity {

    private final String description;

    public SeriesModel(long id, String name, String description) {
        super(id, name);
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
