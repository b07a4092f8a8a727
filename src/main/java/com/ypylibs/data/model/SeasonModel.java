/*
 * A season: nothing beyond BaseEntity's id and name.
 */
package com.ypylibs.data.model;

import com.ypylibs.domain.entity.BaseEntity;

public class SeasonModel extends BaseEntity {

    public SeasonModel(long id, String name) {
        super(id, name);
    }
}
