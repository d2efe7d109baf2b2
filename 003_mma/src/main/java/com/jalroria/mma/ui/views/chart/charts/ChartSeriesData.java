/*
 * Holds chart data as a two-level map from series to bar to a set of values, plus the sets of bar
 * and series keys that decide what is shown. Subclasses fill it in their constructors through
 * addValue, addBar and addSeries, calling reportProgress once per element. Readers then use
 * getItems, getSeries, the count methods and the statistics. Bar order and per-bar totals are
 * cached in sortedItems and totals, and selectTop trims the shown bars and series and clears both
 * caches. Series order is rebuilt on every getSeries call.
 */
package com.jalroria.mma.ui.views.chart.charts;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.swt.graphics.RGB;

import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.ui.views.chart.common.ChartFormatter;

public abstract class ChartSeriesData {

    private final String title;

    private final String barsTitle;

    private final String footerText;

    private final String seriesTitle;

    /**
     * Series key used when the data has no grouping: PropertyValueDistribution files every element
     * under it when no group kind is given.
     */
    protected static final String defaultSeries = "The Serie";

    /**
     * Cached bar order built from barKeys by sortItems, where null means it must be rebuilt. Bars
     * added after it is built are left out of it until selectTop clears it.
     */
    private List sortedItems;

    /**
     * Series key to (bar key to set of values). Every key put in seriesKeys gets a map here,
     * because addValue and addSeries both create one, and getTotals relies on that when it casts
     * without a null check.
     */
    private final Map valuesBySeries = new HashMap();

    /**
     * Series to show. selectTop can shrink this below the keys held in valuesBySeries.
     */
    private final Set seriesKeys = new HashSet();

    /**
     * Bars to show, including bars with no values at all.
     */
    private final Set barKeys = new HashSet();

    /**
     * Cached bar-to-total map over the shown series and bars. getTotals builds it lazily and
     * selectTop clears it.
     */
    private Map totals;

    /**
     * Only addValue turns this false, so bars or series added on their own leave the data counted
     * as empty.
     */
    private boolean empty = true;

    /**
     * Last sort mode given to sortItems, reused when selectTop re-sorts.
     */
    private boolean sortByName = true;

    private final IProgressMonitor monitor;

    /**
     * Number of reportProgress calls, used to throttle sub-task updates and cancel checks.
     */
    private int counter = 0;

    /**
     * Fixed color per RuleLevel used by colorOf. Levels without an entry get null.
     */
    private static Map colors = new HashMap();

    static {
        colors.put(RuleLevel.KEY, new RGB(0xa0, 0xa0, 0xa0));
        colors.put(RuleLevel.RULE, new RGB(0xff, 0x4b, 0x4b));
        colors.put(RuleLevel.RECOMMENDATION, new RGB(0xff, 0xff, 0x4b));
        colors.put(RuleLevel.INFO, new RGB(0x4b, 0xff, 0x4b));
        colors.put(RuleLevel.MMA, new RGB(0xff, 0x4b, 0xff));
    }

    ChartSeriesData(String title, String barsTitle, String seriesTitle, String footerText,
            IProgressMonitor monitor) {
        this.title = title;
        this.barsTitle = barsTitle;
        this.footerText = footerText;
        this.seriesTitle = seriesTitle;
        this.monitor = monitor;
    }

    /**
     * Keeps the topRows bars with the largest totals and only the series that have values in them.
     * For example, totals A=5, B=2 and C=7 with topRows 2 keep C and A. topRows must not exceed
     * the number of items.
     */
    void selectTop(int topRows) {
        // Calculate totals.
        final Map totals = new HashMap();
        for (Object item : getItems()) {
            totals.put(item, totalCount(item));
        }

        // Sort by ascending totals.
        final List items = new ArrayList(totals.keySet());
        Collections.sort(items, new CountComparator(this, totals));

        // Select top bars.
        barKeys.clear();
        final Set series = new HashSet();
        // An ascending sort followed by a reverse gives descending totals, so index 0 holds the
        // largest.
        Collections.reverse(items);
        for (int i = 0; i < topRows; i++) {
            Object bar = items.get(i);
            barKeys.add(bar);
            // A series survives when at least one kept bar has a non-empty value set for it.
            for (Object serie : getSeries()) {
                Map barsBySeries = (Map) valuesBySeries.get(serie);
                if (barsBySeries != null) {
                    Set values = (Set) barsBySeries.get(bar);
                    if (values != null && !values.isEmpty()) {
                        series.add(serie);
                    }
                }

            }
        }

        // Only include referenced series.
        seriesKeys.clear();
        seriesKeys.addAll(series);

        // Invalidate sorted items list and update.
        sortedItems = null;
        this.totals = null;
        sortItems(sortByName);
    }

    /**
     * Adds a value for the given series and bar. Values are kept in a set per bar and series, so duplicate
     * (bar, series, value) combinations appear only once.
     */
    public final void addValue(Object series, Object bar, Object value) {
        Map values = (Map) valuesBySeries.get(series);
        if (values == null) {
            values = new HashMap();
            valuesBySeries.put(series, values);
        }
        Set set = (Set) values.get(bar);
        if (set == null) {
            set = new HashSet();
            values.put(bar, set);
        }
        set.add(value);
        seriesKeys.add(series);
        barKeys.add(bar);
        empty = false;
    }

    boolean isEmpty() {
        return empty;
    }

    /**
     * Returns the stored set itself, or an empty immutable set when the series or the bar is
     * unknown.
     */
    Set getValues(Object series, Object bar) {
        final Map barsBySeries = (Map) valuesBySeries.get(series);
        if (barsBySeries == null) {
            return Collections.emptySet();
        }
        final Set values = (Set) barsBySeries.get(bar);
        if (values == null) {
            return Collections.emptySet();
        }
        return values;
    }

    /**
     * Registers a bar without values, so it still shows, with a total of 0.
     */
    protected final void addBar(Object item) {
        barKeys.add(item);
    }

    /**
     * An existing series keeps its map. A new one gets an empty map, so that getTotals always
     * finds one.
     */
    protected final void addSeries(Object item) {
        Map map = (Map) valuesBySeries.get(item);
        if (map == null) {
            //
            // Create the serie and initialize always the bars, even if they'll remain empty.
            //
            seriesKeys.add(item);
            map = new HashMap();
            valuesBySeries.put(item, map);
        }
    }

    public String getTitle() {
        return title;
    }

    public String getBarsTitle() {
        return barsTitle;
    }

    public String getFooterText() {
        return footerText;
    }

    public String getSeriesTitle() {
        return seriesTitle;
    }

    /**
     * Returns the number of values stored for the given bar and series.
     */
    int countValues(Object item, Object group) {
        Map values = (Map) valuesBySeries.get(group);
        if (values == null) {
            return 0;
        }
        Set bars = (Set) values.get(item);
        if (bars == null) {
            return 0;
        }
        return bars.size();
    }

    String textOf(Object item) {
        return ChartFormatter.formatUnscoped(item);
    }

    /**
     * Sums value-set sizes for the bar over every current series. For example, 2 values in series
     * X and 3 in series Y give 5.
     */
    int totalCount(Object item) {
        int i = 0;
        for (Object group : getSeries()) {
            Map values = (Map) valuesBySeries.get(group);
            if (values == null) {
                continue;
            }
            Set bars = (Set) values.get(item);
            if (bars != null) {
                i += bars.size();
            }
        }
        return i;
    }

    /**
     * Sums over all bars stored for the series, including bars that are not in barKeys.
     */
    int seriesTotal(Object group) {
        Map values = (Map) valuesBySeries.get(group);
        if (values == null) {
            return 0;
        }
        int i = 0;
        for (Set set : (Collection<Set>) values.values()) {
            i += set.size();
        }
        return i;
    }

    /**
     * Gives the full formatted value, unlike the unscoped text that textOf and labelOf use.
     */
    String nameOf(Object item) {
        return ChartFormatter.formatValue(item);
    }

    String labelOf(Object item) {
        return ChartFormatter.formatUnscoped(item);
    }

    /**
     * Returns null for anything that is not a RuleLevel with an entry in colors.
     */
    RGB colorOf(Object item) {
        if (item instanceof RuleLevel) {
            return (RGB) colors.get((RuleLevel) item);
        }
        return null;
    }

    /**
     * Builds a fresh list on each call. If any key is a RuleLevel, the whole list is sorted with
     * ItemComparator, which casts every key to RuleLevel.
     */
    public List getSeries() {
        final List result = new ArrayList();
        boolean isRuleLevel = false;
        for (Object item : seriesKeys) {
            if (item instanceof RuleLevel) {
                isRuleLevel = true;
            }
            result.add(item);
        }
        if (isRuleLevel) {
            // Sort by rule level, stricter levels first.
            Collections.sort(result, new ItemComparator(this));
        } else {
            // Sort elements by their textual representation.
            Collections.sort(result, new LabelComparator(this));
            // The reverse leaves labels in descending order, so "b" comes before "a".
            Collections.reverse(result);
        }
        return result;
    }

    /**
     * Builds the name-sorted list on first use, which also resets the mode to name order. Later
     * calls return the same cached list.
     */
    public final List getItems() {
        if (sortedItems == null) {
            sortItems(true);
        }
        return sortedItems;
    }

    /**
     * Reuses the cached list when present and re-sorts it in place: by name through
     * TextComparator, otherwise by ascending totals.
     */
    void sortItems(Boolean sortByName) {
        this.sortByName = sortByName;
        if (sortedItems == null) {
            sortedItems = new ArrayList();
            for (Object item : barKeys) {
                sortedItems.add(item);
            }
        }
        if (sortByName) {
            Collections.sort(sortedItems, new TextComparator(this));
        } else {
            sortByTotal();
        }
    }

    /**
     * Largest bar total, or 0 when there are no bars.
     */
    public int getMax() {
        int max = 0;
        for (int value : (Collection<Integer>) getTotals().values()) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * Starts from the first total rather than 0, so the minimum is right even when every total is
     * above 0.
     */
    public int getMin() {
        if (getTotals().values().isEmpty()) {
            return 0;
        }
        int min = (Integer) getTotals().values().iterator().next();
        for (int value : (Collection<Integer>) getTotals().values()) {
            if (value < min) {
                min = value;
            }
        }
        return min;
    }

    /**
     * Mean of the bar totals. With no bars the division is 0f/0, which yields NaN.
     */
    public float getAverage() {
        int sum = 0;
        for (Integer value : (Collection<Integer>) getTotals().values()) {
            sum += value;
        }
        return ((float) sum) / getTotals().values().size();
    }

    /**
     * Returns the middle total for an odd count, or averages the entries at size/2-1 and size/2
     * for an even count. For example, totals 1, 3, 4 give 3. An empty list makes get(-1) throw,
     * and the catch returns 0.
     */
    public float getMedian() {
        // Sort values.
        try {
            List<Integer> sortedValues = new ArrayList<Integer>(getTotals().values());
            Collections.sort(sortedValues);
            // Now get the median.
            if (sortedValues.size() % 2 == 0) {
                int first = sortedValues.size() / 2 - 1;
                int second = sortedValues.size() / 2;
                return (sortedValues.get(first) + sortedValues.get(second)) / 2;
            } else {
                return sortedValues.get(sortedValues.size() / 2);
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Sorts the cached list in place by total, smallest first.
     */
    private void sortByTotal() {
        final Map totals = getTotals();
        // Sort by ascending totals.
        Collections.sort(sortedItems, new TotalComparator(this, totals));
    }

    /**
     * Totals are computed once and cached until selectTop resets them. Only zeros for newly added
     * bars are filled in on later calls.
     */
    private Map getTotals() {
        // Only shown series and shown bars contribute. Values for hidden bars are skipped.
        if (totals == null) {
            totals = new HashMap();
            // Total values for each item.
            for (Object group : seriesKeys) {
                for (Map.Entry entry : (Set<Map.Entry>) ((Map) valuesBySeries.get(group)).entrySet()) {
                    if (!barKeys.contains(entry.getKey())) {
                        continue;
                    }
                    Integer total = (Integer) totals.get(entry.getKey());
                    int value = total == null ? 0 : total.intValue();
                    totals.put(entry.getKey(), value + ((Set) entry.getValue()).size());
                }
            }
        }
        // Add missing items.
        for (Object item : barKeys) {
            if (totals.get(item) == null) {
                totals.put(item, 0);
            }
        }
        return totals;
    }

    /**
     * Reverses the cached order in place. Any later sortItems call replaces this order.
     */
    void reverseItems() {
        if (sortedItems == null) {
            sortItems(true);
        }
        Collections.reverse(sortedItems);
    }

    /**
     * Each call advances the monitor by one. Every tenth call (10, 20, ...) also shows the count
     * and throws OperationCanceledException if the monitor was cancelled, which ends the subclass
     * constructor.
     */
    protected void reportProgress() {
        counter++;
        monitor.worked(1);
        if (counter % 10 == 0) {
            monitor.subTask("Items traversed: " + Integer.toString(counter));
            if (monitor.isCanceled()) {
                throw new OperationCanceledException();
            }
        }
    }
}
