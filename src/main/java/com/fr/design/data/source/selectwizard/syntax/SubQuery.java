package com.fr.design.data.source.selectwizard.syntax;

import com.fr.design.data.source.selectwizard.QueryModel;

/**
 * A SELECT statement inside another, as the right side of an IN or EXISTS condition: its text is
 * the statement in parentheses, "(  )" while it is empty.
 */
public class SubQuery implements QueryTokens.Expression {
    private QueryModel queryModel;

    public SubQuery() {
        this(new QueryModel());
    }

    public SubQuery(QueryModel queryModel) {
        this.queryModel = queryModel;
    }

    public QueryModel getQueryModel() {
        return queryModel;
    }

    public void setQueryModel(QueryModel queryModel) {
        this.queryModel = queryModel == null ? new QueryModel() : queryModel;
    }

    public String toString() {
        return "( " + queryModel.toString(false) + " )";
    }
}
