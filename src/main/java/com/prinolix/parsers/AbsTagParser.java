package com.prinolix.parsers;

import com.prinolix.db.datas.VodMovie;

import java.util.List;

import query.QueryBuilder;

/**
 * A parser of one VOD answer into the movies it lists, each stored under the request's key.
 */
public abstract class AbsTagParser {
    public abstract List<VodMovie> parse(String json, QueryBuilder builder);
}
