package com.fr.design.data.source.selectwizard;

import com.fr.design.data.source.selectwizard.syntax.QueryTokens;

import javax.swing.JCheckBox;

/**
 * A column of a table of the query builder's diagram: checked while the column is selected.
 */
public class DiagramField extends JCheckBox {

    /**
     * The column shown.
     */
    QueryTokens.Column querytoken;

    public DiagramField(QueryTokens.Column querytoken) {
        super(querytoken.getName());
        this.querytoken = querytoken;
        setOpaque(false);
    }

    public QueryTokens.Column getQueryToken() {
        return querytoken;
    }
}
