/*
 * A genre: nothing beyond BaseEntity's id and name.
 */
package com.ypylibs.data.model;

import com.ypylibs.domain.entity.BaseEntity;

public class GenreModel extends BaseEntity {

    public GenreModel(long id, String name) {
        super(id, name);
    }
}
