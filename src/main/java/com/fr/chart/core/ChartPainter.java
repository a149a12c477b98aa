package com.fr.chart.core;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.base.core.BaseCoreConstants;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.chart.Chart;
import com.fr.chart.style.StockChartStyle;
import com.fr.data.ChartData;
import com.fr.data.TableData;
import com.fr.data.core.define.ChartDataDefinition;
import com.fr.data.core.define.ChartSummaryColumn;
import com.fr.data.core.define.FilterDefinition;
import com.fr.data.core.define.SortColumn;
import com.fr.data.util.function.DataFunction;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A chart bound to data: its definition says where the data comes from, a table data
 * (ChartDataDefinition) or an area of the report (ReportDataDefinition).
 * <p>
 * In the design model the chart shows sample data until data is set, so the designer can show its
 * style. In the print model, set when a report is executed, it shows the data set on it, or else
 * the data its ChartDataDefinition summarises from its table data.
 */
public class ChartPainter extends Chart {
    private FilterDefinition definition = null;
    private int model = BaseCoreConstants.DESIGN_MODEL;

    public ChartPainter() {
    }

    public FilterDefinition getDefinition() {
        return this.definition;
    }

    public void setDefinition(FilterDefinition definition) {
        this.definition = definition;
    }

    /**
     * BaseCoreConstants.DESIGN_MODEL or BaseCoreConstants.PRINT_DEMOL.
     */
    public void setModel(int model) {
        this.model = model;
    }

    /**
     * The data set on the chart. Without it, the print model summarises the table data of a
     * ChartDataDefinition anew on each call, and the design model gives sample data.
     */
    public ChartData getChartData() {
        ChartData cd = super.getChartData();
        if (cd != null) {
            return cd;
        }
        if (this.model == BaseCoreConstants.PRINT_DEMOL) {
            if (this.definition instanceof ChartDataDefinition) {
                return createChartData((ChartDataDefinition) this.definition);
            }
            return null;
        }
        return createSampleChartData();
    }

    /**
     * Summarises the table data of the definition. The first on-change column gives the
     * categories, in their sort order; a second one splits each summary column into one series
     * for each of its values. Without on-change columns each row is a category of its own.
     */
    private static ChartData createChartData(ChartDataDefinition def) {
        TableData td = def.getTableData();
        ChartSummaryColumn[] sums = def.getChartSummaryColumnArray();
        if (td == null || sums == null || sums.length == 0) {
            return null;
        }
        SortColumn[] onChanges = def.getOnChangeColumnArray();
        int categoryColumn = onChanges != null && onChanges.length > 0 ? columnIndex(td, onChanges[0].getName()) : -1;
        int splitColumn = onChanges != null && onChanges.length > 1 ? columnIndex(td, onChanges[1].getName()) : -1;
        int[] sumColumns = new int[sums.length];
        for (int i = 0; i < sums.length; i++) {
            sumColumns[i] = columnIndex(td, sums[i].getName());
        }

        List categories = new ArrayList();
        List splits = new ArrayList();
        // Each row as {row, category index, split value index}, indexes in order of appearance.
        Map categoryIndex = new HashMap();
        Map splitIndex = new HashMap();
        List rows = new ArrayList();
        int rowCount = td.getRowCount();
        for (int r = 0; r < rowCount; r++) {
            Object category = categoryColumn >= 0 ? td.getValueAt(r, categoryColumn) : new Integer(r + 1);
            Object split = splitColumn >= 0 ? td.getValueAt(r, splitColumn) : "";
            Object categoryKey = category == null ? "" : category;
            Object splitKey = split == null ? "" : split;
            if (!categoryIndex.containsKey(categoryKey)) {
                categoryIndex.put(categoryKey, new Integer(categories.size()));
                categories.add(categoryKey);
            }
            if (!splitIndex.containsKey(splitKey)) {
                splitIndex.put(splitKey, new Integer(splits.size()));
                splits.add(splitKey);
            }
            rows.add(new int[]{r, ((Integer) categoryIndex.get(categoryKey)).intValue(),
                    ((Integer) splitIndex.get(splitKey)).intValue()});
        }

        int[] categoryOrder = sortedOrder(categories, onChanges != null && onChanges.length > 0 ? onChanges[0] : null);
        int[] splitOrder = sortedOrder(splits, onChanges != null && onChanges.length > 1 ? onChanges[1] : null);

        // One series for each split value and summary column, split values first.
        List seriesLabels = new ArrayList();
        for (int s = 0; s < splits.size(); s++) {
            for (int m = 0; m < sums.length; m++) {
                Object split = splits.get(splitOrder[s]);
                if (splitColumn < 0) {
                    seriesLabels.add(sums[m].getName());
                } else if (sums.length == 1) {
                    seriesLabels.add(split);
                } else {
                    seriesLabels.add(split + " " + sums[m].getName());
                }
            }
        }
        List categoryLabels = new ArrayList();
        for (int c = 0; c < categories.size(); c++) {
            categoryLabels.add(categories.get(categoryOrder[c]));
        }
        // Positions of the unsorted indexes in the sorted lists.
        int[] categoryPosition = inverse(categoryOrder);
        int[] splitPosition = inverse(splitOrder);

        DataFunction[][] functions = new DataFunction[seriesLabels.size()][categories.size()];
        for (int i = 0; i < rows.size(); i++) {
            int[] row = (int[]) rows.get(i);
            int c = categoryPosition[row[1]];
            for (int m = 0; m < sums.length; m++) {
                int s = splitPosition[row[2]] * sums.length + m;
                if (functions[s][c] == null) {
                    functions[s][c] = newFunction(sums[m].getFunction());
                }
                functions[s][c].addData(sumColumns[m] >= 0 ? td.getValueAt(row[0], sumColumns[m]) : null);
            }
        }

        Number[][] values = new Number[seriesLabels.size()][categories.size()];
        for (int s = 0; s < values.length; s++) {
            for (int c = 0; c < values[s].length; c++) {
                values[s][c] = functions[s][c] == null ? null : toNumber(functions[s][c].getResult());
            }
        }
        return new ListChartData(categoryLabels, seriesLabels, values);
    }

    private static int columnIndex(TableData td, String name) {
        for (int i = 0, count = td.getColumnCount(); i < count; i++) {
            if (ComparatorUtils.equals(td.getColumnName(i), name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Indexes of the values in the order the sort column asks: 1 ascending, 2 descending, anything
     * else as they came.
     */
    private static int[] sortedOrder(final List values, SortColumn sortColumn) {
        List order = new ArrayList();
        for (int i = 0; i < values.size(); i++) {
            order.add(new Integer(i));
        }
        final int sort = sortColumn == null || sortColumn.getSortOrder() == null ? 0 : sortColumn.getSortOrder().getOrder();
        if (sort == 1 || sort == 2) {
            Collections.sort(order, new Comparator() {
                public int compare(Object o1, Object o2) {
                    int result = ComparatorUtils.compare(values.get(((Integer) o1).intValue()),
                            values.get(((Integer) o2).intValue()));
                    return sort == 2 ? -result : result;
                }
            });
        }
        int[] result = new int[order.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ((Integer) order.get(i)).intValue();
        }
        return result;
    }

    private static int[] inverse(int[] order) {
        int[] result = new int[order.length];
        for (int i = 0; i < order.length; i++) {
            result[order[i]] = i;
        }
        return result;
    }

    /**
     * A fresh copy of the summary column's function, so each category sums apart.
     */
    private static DataFunction newFunction(DataFunction function) {
        try {
            DataFunction f = (DataFunction) function.clone();
            f.reset();
            return f;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * Numbers stay, number texts are parsed, anything else is no value.
     */
    private static Number toNumber(Object value) {
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value != null) {
            try {
                return new Double(value.toString().trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Four categories of made-up values. A stock chart gets the series its sub-type reads, in the
     * order volume, open, high, low, close.
     */
    private ChartData createSampleChartData() {
        List categories = new ArrayList();
        for (int i = 0; i < 4; i++) {
            categories.add(new Integer(i + 1));
        }

        double[][] rows;
        if (this.getChartDescriptor().getChartStyle() instanceof StockChartStyle) {
            int subType = ((StockChartStyle) this.getChartDescriptor().getChartStyle()).getSubType();
            double[] volume = {300, 450, 380, 520};
            double[] open = {20, 24, 22, 19};
            double[] high = {26, 27, 25, 24};
            double[] low = {18, 21, 17, 18};
            double[] close = {24, 22, 19, 23};
            List series = new ArrayList();
            if (subType == 2 || subType == 3) {
                series.add(volume);
            }
            if (subType == 1 || subType == 3) {
                series.add(open);
            }
            series.add(high);
            series.add(low);
            series.add(close);
            rows = (double[][]) series.toArray(new double[series.size()][]);
        } else {
            rows = new double[][]{{3, 5, 4, 6}, {2, 4, 6, 3}, {5, 2, 3, 4}};
        }

        List seriesLabels = new ArrayList();
        Number[][] values = new Number[rows.length][];
        for (int s = 0; s < rows.length; s++) {
            seriesLabels.add(Inter.getLocText("Series") + (s + 1));
            values[s] = new Number[rows[s].length];
            for (int c = 0; c < rows[s].length; c++) {
                values[s][c] = new Double(rows[s][c]);
            }
        }
        return new ListChartData(categories, seriesLabels, values);
    }

    /**
     * Reads the chart and the FilterDefinition child, whose class attribute names its class.
     */
    public void readXML(Element elem) {
        super.readXML(elem);
        NodeList nodes = elem.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node instanceof Element && "FilterDefinition".equals(node.getNodeName())) {
                String className = BaseUtils.getAttrValue((Element) node, "class");
                if (className == null) {
                    continue;
                }
                try {
                    FilterDefinition def = (FilterDefinition) FRCoreContext.classForName(className).newInstance();
                    def.readXML((Element) node);
                    this.setDefinition(def);
                } catch (Exception e) {
                    FRCoreContext.log(e);
                }
            }
        }
    }

    public void writeXML(PrintWriter writer) {
        super.writeXML(writer);
        if (this.definition != null) {
            writer.println("<FilterDefinition class=\"" + this.definition.getClass().getName() + "\">");
            this.definition.writeXML(writer);
            writer.println("</FilterDefinition>");
        }
    }

    /**
     * The copy gets its own definition.
     */
    public Object clone() throws CloneNotSupportedException {
        ChartPainter cloned = (ChartPainter) super.clone();
        if (this.definition != null) {
            cloned.definition = (FilterDefinition) this.definition.clone();
        }
        return cloned;
    }

    /**
     * Chart data held in lists: values[series][category].
     */
    private static class ListChartData implements ChartData, Serializable {
        private final List categoryLabels;
        private final List seriesLabels;
        private final Number[][] values;

        ListChartData(List categoryLabels, List seriesLabels, Number[][] values) {
            this.categoryLabels = categoryLabels;
            this.seriesLabels = seriesLabels;
            this.values = values;
        }

        public Object getCategoryLabel(int index) {
            return index < this.categoryLabels.size() ? this.categoryLabels.get(index) : "";
        }

        public int getCategoryLabelCount() {
            return this.categoryLabels.size();
        }

        public Object getRangeLabel(int categoryIndex, int rangeIndex) {
            return this.values[rangeIndex][categoryIndex];
        }

        public int getSeriesCount() {
            return this.seriesLabels.size();
        }

        public Object getSeriesLabel(int rangeIndex) {
            return rangeIndex < this.seriesLabels.size() ? this.seriesLabels.get(rangeIndex) : "";
        }

        public Number getValueAt(int seriesIndex, int categoryIndex) {
            return this.values[seriesIndex][categoryIndex];
        }

        public Object getXLabel(int index) {
            return this.getCategoryLabel(index);
        }

        public int getXLabelCount() {
            return this.getCategoryLabelCount();
        }

        public Object getYLabel(int xindex, int yindex) {
            return this.getRangeLabel(xindex, yindex);
        }
    }
}
