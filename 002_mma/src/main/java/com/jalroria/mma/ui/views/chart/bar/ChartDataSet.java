/*
 * Holds the counts behind a bar chart. Subclasses feed (series key, bar key, element) triples
 * through addElement, and the chart reads back sorted bar and series keys, per-cell and per-bar
 * counts, labels and colours. Data lives in a two-level map from series key to bar key to a set of
 * elements. The separate barKeys and seriesKeys sets decide which keys take part, so
 * limitToTopBars can narrow the view without dropping data. The sorted bar list and the per-bar
 * totals are cached and rebuilt lazily, and limitToTopBars clears both. reportProgress ticks a
 * progress monitor and is where cancellation surfaces.
 */
package com.jalroria.mma.ui.views.chart.bar;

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
import com.jalroria.mma.ui.views.chart.common.ChartLabels;

/**
 * The ChartDataSet class generically provides intellectualized data for graphic chart
 * visualization.
 */
public abstract class ChartDataSet {

   private final String title;
   private final String barLabel;
   private final String countLabel;
   private final String seriesLabel;

   /**
    * Series key used when a chart has no grouping, so every element falls into this one series.
    */
   protected static final String DEFAULT_SERIES = "The Serie";

   /**
    * Lazy snapshot of barKeys in display order; bar keys added after it is built are not in it
    * until it is set back to null.
    */
   private List sortedBars;
   /**
    * Series key to (bar key to set of elements); because the innermost value is a set, adding the
    * same element twice to one cell counts it once.
    */
   private final Map elementsByKeyAndBar = new HashMap();
   /**
    * These key sets may name keys with no elements (through addBar and addSeries), and
    * limitToTopBars narrows them while the map above keeps all data.
    */
   private final Set seriesKeys = new HashSet();
   private final Set barKeys = new HashSet();
   /**
    * Built on the first getTotals call and reused until limitToTopBars resets it; later calls only
    * add zero entries for new bar keys.
    */
   private Map totalsByKey;
   /**
    * Cleared only by addElement; keys added with addBar or addSeries alone leave the data set
    * empty.
    */
   private boolean empty = true;
   /**
    * Last mode passed to sortBars; limitToTopBars re-sorts with it.
    */
   private boolean sortAscending = true;
   private final IProgressMonitor monitor;
   /**
    * Number of reportProgress calls so far, used to throttle sub-task updates and cancel checks.
    */
   private int counter = 0;

   /**
    * Only RuleLevel keys have a colour here; getColor returns null for any other key.
    */
   private static Map COLORS_BY_KIND = new HashMap();

   static {
      COLORS_BY_KIND.put(RuleLevel.MMA, new RGB(160, 160, 160));
      COLORS_BY_KIND.put(RuleLevel.RULE, new RGB(255, 75, 75));
      COLORS_BY_KIND.put(RuleLevel.RECOMMENDATION, new RGB(255, 255, 75));
      COLORS_BY_KIND.put(RuleLevel.INFO, new RGB(75, 255, 75));
      COLORS_BY_KIND.put(RuleLevel.KEY, new RGB(255, 75, 255));
   }

   /**
    * Note the parameter order: seriesLabel comes before countLabel.
    */
   ChartDataSet(String title,
                String barLabel,
                String seriesLabel,
                String countLabel,
                IProgressMonitor monitor) {
      this.title = title;
      this.barLabel = barLabel;
      this.countLabel = countLabel;
      this.seriesLabel = seriesLabel;
      this.monitor = monitor;
   }

   /**
    * Keeps the initialBarsNumber bars with the largest totals, plus the series that have elements
    * in at least one of them. For example, totals a=5, b=2, c=9 with 2 keep bars c and a, and a
    * series whose elements all sit in b is dropped.
    */
   void limitToTopBars(int initialBarsNumber) {
      // Calculate totals and sort bars
      Map totalOccurrencesByKey = new HashMap();
      for (Object elementKey : getSortedBars()) {
         totalOccurrencesByKey.put(elementKey, getBarTotal(elementKey));
      }
      List keysToSort = new ArrayList(totalOccurrencesByKey.keySet());
      // Sorts ascending by total and is reversed below to put the largest first; keys with equal
      // totals keep their HashMap order, reversed, which is arbitrary.
      Collections.sort(keysToSort, new ElementCountComparator(this, totalOccurrencesByKey));

      // Find keys to remain in the chart
      barKeys.clear();
      Set seriesSetToKeep = new HashSet();
      // Count the keys of sorted array and pick the top ones
      Collections.reverse(keysToSort);
      for (int i = 0; i < initialBarsNumber; i++) {
         Object key = keysToSort.get(i);
         barKeys.add(key);
         // A series survives if any kept bar holds at least one of its elements.
         for (Object seriesKey: getSortedSeries()) {
            Map barToSerieSet = (Map) elementsByKeyAndBar.get(seriesKey);
            if (barToSerieSet == null) {
               continue;
            }
            Set elements = (Set) barToSerieSet.get(key);
            if (elements == null || elements.isEmpty()) {
               continue;
            }
            seriesSetToKeep.add(seriesKey);
         }
      }

      // Remove all other keys from series sets
      seriesKeys.clear();
      seriesKeys.addAll(seriesSetToKeep);

      // Clear bars set - will be recalculated at sort
      sortedBars = null;
      totalsByKey = null;
      sortBars(sortAscending);
   }

   /**
    * Files element under one series key and one bar key, creating the inner map and set on first
    * use, and registers both keys. An element with several bar values is added once per value.
    */
   public final void addElement(Object seriesKey, Object elementKey, Object element) {
      Map barToSerieSet = (Map) elementsByKeyAndBar.get(seriesKey);
      if (barToSerieSet == null) {
         barToSerieSet = new HashMap();
         elementsByKeyAndBar.put(seriesKey, barToSerieSet);
      }
      Set elements = (Set) barToSerieSet.get(elementKey);
      if (elements == null) {
         elements = new HashSet();
         barToSerieSet.put(elementKey, elements);
      }
      elements.add(element);
      seriesKeys.add(seriesKey);
      barKeys.add(elementKey);
      empty = false;
   }

   boolean isEmpty() {
      return empty;
   }
   
   /**
    * Returns the stored set itself, not a copy, or an immutable empty set when the series or the
    * bar has no entry.
    */
   Set getElements(Object seriesKey, Object barKey) {
      Map barToSerieSet = (Map) elementsByKeyAndBar.get(seriesKey);
      if (barToSerieSet == null) {
         return Collections.emptySet();
      }
      Set elements = (Set) barToSerieSet.get(barKey);
      if (elements == null) {
         return Collections.emptySet();
      }
      return elements;
   }

   /**
    * Registers a bar key without elements, so it shows as a bar with total zero.
    */
   protected final void addBar(Object barKey) {
      barKeys.add(barKey);
   }

   /**
    * Registers a series key with an empty bar map when it has none; an existing series is left as
    * is.
    */
   protected final void addSeries(Object seriesKey) {
      Map barToSerieSet = (Map) elementsByKeyAndBar.get(seriesKey);
      if (barToSerieSet == null) {
         seriesKeys.add(seriesKey);
         barToSerieSet = new HashMap();
         elementsByKeyAndBar.put(seriesKey, barToSerieSet);
      }
   }

   public String getTitle() {
      return title;
   }

   public String getBarLabel() {
      return barLabel;
   }

   public String getCountLabel() {
      return countLabel;
   }

   public String getSeriesLabel() {
      return seriesLabel;
   }

   /**
    * Size of the element set for one bar in one series, or 0 when either level is missing.
    */
   int countElements(Object barKey, Object seriesKey) {
      Map barToSerieSet = (Map) elementsByKeyAndBar.get(seriesKey);
      if (barToSerieSet == null) {
         return 0;
      }
      Set targetSeries = (Set) barToSerieSet.get(barKey);
      if (targetSeries == null) {
         return 0;
      }
      return targetSeries.size();
   }

   String getDisplayName(Object key) {
      return ChartLabels.describe(key);
   }

   /**
    * Sums one bar across all current series keys; for example, series A holding 3 elements at bar
    * x and B holding 2 give 5.
    */
   int getBarTotal(Object barKey) {
      int total = 0;
      for (Object seriesKey : getSortedSeries()) {
         Map barToSerieSet = (Map) elementsByKeyAndBar.get(seriesKey);
         if (barToSerieSet == null) {
            continue;
         }
         Set targetSeries = (Set) barToSerieSet.get(barKey);
         if (targetSeries != null) {
            total += targetSeries.size();
         }
      }
      return total;
   }

   /**
    * Sums every bar stored for the series, including bars that limitToTopBars removed from
    * barKeys.
    */
   int getSeriesTotal(Object seriesKey) {
      Map barToSerieSet = (Map) elementsByKeyAndBar.get(seriesKey);
      if (barToSerieSet == null) {
         return 0;
      }
      int total = 0;
      for (Object barKey: barToSerieSet.values()) {
         Set targetSeries = (Set) barKey;
         total += targetSeries.size();
      }
      return total;
   }

   String getLabelText(Object key) {
      return ChartLabels.describeWithContext(key);
   }

   String getSortLabel(Object key) {
      return ChartLabels.describe(key);
   }

   RGB getColor(Object key) {
      if (key instanceof RuleLevel) {
         return (RGB) COLORS_BY_KIND.get((RuleLevel) key);
      }
      return null;
   }

   /**
    * If any series key is a RuleLevel, ElementComparator casts every key to RuleLevel, so the series
    * keys must then all be RuleLevel. Otherwise the order is by sort label, reversed, i.e. Z to A
    * ignoring case. The local sortAscending shadows the field.
    */
   public List getSortedSeries() {
      int length = seriesKeys.size();
      List result = new ArrayList(length);
      boolean sortAscending = false;
      for (Object element : seriesKeys) {
         if (element instanceof RuleLevel)
            sortAscending = true;
         result.add(element);
      }
      if (sortAscending) {
         Collections.sort(result, new ElementComparator(this));
      } else {
         Collections.sort(result, new LabelComparator(this));
         Collections.reverse(result);
      }
      return result;
   }

   /**
    * Builds the list on first use in ascending name order; later calls return the same list
    * object, so callers see in-place re-sorts.
    */
   public final List getSortedBars() {
      if (sortedBars == null) {
         sortBars(true);
      }
      return sortedBars;
   }

   /**
    * The boxed argument is unboxed, so it must not be null. True sorts by display name, A to Z
    * ignoring case; false sorts by total, largest first.
    */
   void sortBars(Boolean ascending) {
      sortAscending = ascending;
      if (sortedBars == null) {
         sortedBars = new ArrayList();
         for (Object bar : barKeys) {
            sortedBars.add(bar);
         }
      }
      if (ascending) {
         Collections.sort(sortedBars, new DisplayNameComparator(this));
      } else {
         sortByCount();
      }
   }

   /**
    * Largest bar total, or 0 when there are no bars.
    */
   public int getMaxCount() {
      int max = 0;
      for (int value : (Collection<Integer>) getTotals().values()) {
         if (value > max)
            max = value;
      }
      return max;
   }
   
   /**
    * Smallest bar total, starting from the first value in the map; 0 when there are no bars.
    */
   public int getMinCount() {
      if (getTotals().values().isEmpty()) {
         return 0;
      }
      int min = (Integer) getTotals().values().iterator().next();
      for (int value : (Collection<Integer>) getTotals().values()) {
         if (value < min)
            min = value;
      }
      return min;
   }

   /**
    * Mean of the bar totals; with no bars this is 0/0 in float arithmetic, which gives NaN.
    */
   public float getAverageCount() {
      int sum = 0;
      for (int value : (Collection<Integer>) getTotals().values()) {
         sum += value;
      }
      return (float) sum / (float) getTotals().values().size();
   }

   /**
    * Median of the bar totals: [1, 4, 6] gives 4. For an even count the two middle values are
    * summed and halved in int arithmetic, so [1, 3, 4, 6] gives 3. With no bars, get(-1) throws
    * and the catch returns 0.
    */
   public float getMedianCount() {
      try {
         List<Integer> list = new ArrayList<Integer>(getTotals().values());
         Collections.sort(list);
         if (list.size() % 2 == 0) {
            return (list.get(list.size()/2-1) + list.get(list.size()/2)) / 2;
         }
         return list.get(list.size()/2);
      } catch (Exception e) {
         return 0;
      }
   }

   /**
    * getTotals has an entry for every bar key, so DescendingCountComparator finds a count for each
    * bar in the list.
    */
   private void sortByCount() {
      Map totalByKey = getTotals();
      Collections.sort(sortedBars, new DescendingCountComparator(this, totalByKey));
   }

   /**
    * Adds up, per bar key, the element-set sizes over all series, skipping bars outside barKeys;
    * for example, series A {x:3} and B {x:2, y:1} give x=5, y=1. Every series key needs a bar map,
    * which addElement and addSeries create.
    */
   private Map getTotals() {
      if (totalsByKey == null) {
         totalsByKey = new HashMap();
         for (Object seriesKey : seriesKeys) {
            Map barToSerieSet = (Map) elementsByKeyAndBar.get(seriesKey);
            Set entrySet = barToSerieSet.entrySet();
            for (Object object : entrySet) {
               Map.Entry entry = (Map.Entry) object;
               if (!barKeys.contains(entry.getKey())) {
                  continue;
               }
               Integer total = (Integer) totalsByKey.get(entry.getKey());
               if (total == null) {
                  total = 0;
               }
               total += ((Set) entry.getValue()).size();
               totalsByKey.put(entry.getKey(), total);
            }
         }
      }
      // Runs on every call, so bars without elements, or bars added since the cache was built,
      // read as 0 rather than missing.
      for (Object key : barKeys) {
         if(totalsByKey.get(key) == null) {
            totalsByKey.put(key, 0);
         }
      }
      return totalsByKey;
   }

   /**
    * Reverses the current order in place; when the list has to be built first, this gives Z to A
    * by name.
    */
   void reverseBars(){
      if (sortedBars == null) {
         sortBars(true);
      }
      Collections.reverse(sortedBars);
   }

   /**
    * Each call adds one unit of work. Every tenth call updates the sub-task text and checks for
    * cancellation, throwing OperationCanceledException to abort the build, so a cancel is seen up
    * to nine items late.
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
