/*
 * Collects counted items per series and category for bar charts. Subclasses fill the model through
 * addCount, addCategory and ensureSeries, and report progress through incrementWorked. Readers get
 * the ordered series and categories, per-cell and per-category counts, and min, max, average and
 * median statistics. The category order and the per-category totals are built lazily and cached.
 * retainTop trims the visible categories and series, then clears both caches so they are rebuilt
 * from the trimmed sets.
 */
package com.jalroria.mma.ui.views.chart.bar;

import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.ui.views.chart.common.ChartLabels;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.swt.graphics.RGB;

/**
 * The ChartModel is a representation/container of chart data, that later can
 * be converted to a specific kind of chart.
 * Items are stored per series and per category; each series holds, for every
 * category, the items counted there.
 */
public abstract class ChartModel {

  /**
   * Maps each series key to a Map from category to a Set of items. Because the cells are sets,
   * adding the same item twice to one cell still counts once.
   */
  private final Map map;
  /**
   * These are the series that are shown. Each one always has an entry in map, because addCount and
   * ensureSeries create the entry and retainTop only keeps a subset. getTotals relies on this
   * entry being present.
   */
  private final Set seriesSet;
  /**
   * These are the categories that are shown. Some may hold no items, for example when they were
   * added through addCategory or kept by retainTop.
   */
  private final Set categorySet;
  private final String itemTitle;
  private final String seriesTitle;
  private final String categoryTitle;
  private final String title;
  protected static final String seriesPrefix = "The Serie";
  /**
   * Holds the categories in display order. It is built from categorySet only while null, so
   * categories added later do not appear until retainTop resets it to null.
   */
  private List sortedKeys;
  /**
   * Category totals, built on first use and kept until retainTop resets them. Counts added
   * afterwards do not change them.
   */
  private Map totals;
  /**
   * Only addCount clears this flag. A model holding only empty series or categories still reports
   * itself as empty.
   */
  private boolean empty;
  /**
   * Holds the last direction passed to sortCategories, so retainTop can sort again the same way.
   */
  private boolean ascending;
  private int counter;
  protected final IProgressMonitor monitor;
  /**
   * Holds one colour per Severity and is shared by all models. Keys of any other type get no
   * colour.
   */
  private static Map colors = new HashMap();
  static {
    colors.put(Severity.KEY, new RGB(160, 160, 160));
    colors.put(Severity.RULE, new RGB(255, 75, 75));
    colors.put(Severity.RECOMMENDATION, new RGB(255, 255, 75));
    colors.put(Severity.INFO, new RGB(75, 255, 75));
    colors.put(Severity.MMA, new RGB(255, 75, 255));
  }

  public ChartModel(String title, String categoryTitle, String itemTitle, String seriesTitle, IProgressMonitor monitor) {
    map = new HashMap();
    seriesSet = new HashSet();
    categorySet = new HashSet();
    empty = true;
    ascending = true;
    counter = 0;
    this.title = title;
    this.categoryTitle = categoryTitle;
    this.seriesTitle = seriesTitle;
    this.itemTitle = itemTitle;
    this.monitor = monitor;
  }

  /**
   * Reduce the dataSet to contain only the topToShow categories and the
   * series having items in them.
   * The larger elements (having the largest sum for each category) will be kept.
   * 
   * @param topToShow
   *     The number of categories to keep.
   * 
   */
  public void retainTop(int topToShow) {
    // The totals are computed fresh through totalOf rather than the cache, so they include counts
    // added since the cache was built.
    Map totalMap = new HashMap();
    for (Iterator it = getCategories().iterator(); it.hasNext();) {
      Object category = it.next();
      int total = totalOf(category);
      totalMap.put(category, Integer.valueOf(total));
    }
    List categories = new ArrayList(totalMap.keySet());
    // Sorts with MapValueComparator over these totals. The reverse below lets the loop take the
    // categories that this order puts last.
    Collections.sort(categories, new MapValueComparator(this, totalMap));
    categorySet.clear();
    Set helperSet = new HashSet();
    Collections.reverse(categories);
    // Callers must pass at most the number of categories, because categories.get reads indices 0
    // to topToShow-1. For example, 5 categories and a topToShow of 3 keep the first three after
    // the reverse.
    for (int i = 0; i < topToShow; i++) {
      Object category = categories.get(i);
      categorySet.add(category);
      // getSeries still reads the untrimmed seriesSet here, which is why seriesSet is cleared only
      // after this loop.
      for (Iterator it = getSeries().iterator(); it.hasNext();) {
        Object serie = it.next();
        Map categoryMap = (Map) map.get(serie);
        if (categoryMap != null) {
          Set set = (Set) categoryMap.get(category);
          if (set != null && !set.isEmpty())
            helperSet.add(serie);
        }
      }
    }
    // Drops any series that has no item in a kept category. The items in map stay untouched, so
    // seriesTotal still counts them.
    seriesSet.clear();
    seriesSet.addAll(helperSet);
    // Clearing both caches makes sortCategories rebuild the order from the trimmed categorySet and
    // in the last direction used, and makes getTotals recount.
    sortedKeys = null;
    totals = null;
    sortCategories(Boolean.valueOf(ascending));
  }

  /**
   * Creates the inner map and set on first use and registers both keys as shown. This method is
   * the only one that marks the model as non-empty.
   */
  protected final void addCount(Object key, Object category, Object item) {
    Map categoryMap = (Map) map.get(key);
    if (categoryMap == null) {
      categoryMap = new HashMap();
      map.put(key, categoryMap);
    }
    Set set = (Set) categoryMap.get(category);
    if (set == null) {
      set = new HashSet();
      categoryMap.put(category, set);
    }
    set.add(item);
    seriesSet.add(key);
    categorySet.add(category);
    empty = false;
  }

  boolean isEmpty() {
    return empty;
  }

  /**
   * Returns the stored set itself when the cell exists, or an immutable empty set when the series
   * or the category is absent.
   */
  Set itemsFor(Object serie, Object category) {
    Map categoryMap = (Map) map.get(serie);
    if (categoryMap == null)
      return Collections.emptySet();
    Set set = (Set) categoryMap.get(category);
    if (set == null)
      return Collections.emptySet();
    return set;
  }

  /**
   * Registers a category with no items. Its total then shows as 0.
   */
  protected final void addCategory(Object category) {
    categorySet.add(category);
  }

  /**
   * Registers a series only when it has no category map yet. Repeated calls therefore do not
   * re-add a series that retainTop dropped.
   */
  protected final void ensureSeries(Object serie) {
    Map categoryMap = (Map) map.get(serie);
    if (categoryMap == null) {
      seriesSet.add(serie);
      categoryMap = new HashMap();
      map.put(serie, categoryMap);
    }
  }

  public String getTitle() {
    return title;
  }

  public String getCategoryTitle() {
    return categoryTitle;
  }

  public String getSeriesTitle() {
    return seriesTitle;
  }

  public String getItemTitle() {
    return itemTitle;
  }

  /**
   * The category comes first here, unlike in itemsFor. Any missing level gives 0.
   */
  public int countOf(Object category, Object serie) {
    Map categoryMap = (Map) map.get(serie);
    if (categoryMap == null)
      return 0;
    Set set = (Set) categoryMap.get(category);
    if (set == null)
      return 0;
    return set.size();
  }

  public String getCategoryLabel(Object category) {
    return ChartLabels.getLabel(category);
  }

  /**
   * Sums the cell sizes over the shown series. For example, series A with 2 items and series B
   * with 3 items in a category give 5. Series dropped by retainTop are not counted.
   */
  public int totalOf(Object category) {
    int value = 0;
    for (Iterator it = getSeries().iterator(); it.hasNext();) {
      Object serie = it.next();
      Map categoryMap = (Map) map.get(serie);
      if (categoryMap == null)
        continue;
      Set set = (Set) categoryMap.get(category);
      if (set != null)
        value += set.size();
    }
    return value;
  }

  /**
   * Sums over every category in the series' map, including categories trimmed by retainTop.
   */
  public int seriesTotal(Object serie) {
    Map categoryMap = (Map) map.get(serie);
    if (categoryMap == null)
      return 0;
    int value = 0;
    for (Iterator it = categoryMap.values().iterator(); it.hasNext();) {
      Set set = (Set) it.next();
      value += set.size();
    }
    return value;
  }

  public String getCategoryId(Object category) {
    return ChartLabels.getId(category);
  }

  public String getSeriesLabel(Object serie) {
    return ChartLabels.getLabel(serie);
  }

  public RGB getColor(Object seriesKey) {
    if (seriesKey instanceof Severity)
      return (RGB) colors.get((Severity) seriesKey);
    return null;
  }

  /**
   * Sort series: when severities are present they are sorted by their own
   * comparator, otherwise the series are sorted by label in reverse order.
   * 
   * @return List
   */
  public List getSeries() {
    // If even one key is a Severity, the whole list is sorted with ElementComparator. Otherwise it
    // is sorted with LabelComparator and then reversed.
    List series = new ArrayList();
    boolean order = false;
    for (Iterator it = seriesSet.iterator(); it.hasNext();) {
      Object serieKey = it.next();
      if (serieKey instanceof Severity)
        order = true;
      series.add(serieKey);
    }
    if (order) {
      Collections.sort(series, new ElementComparator(this));
    } else {
      Collections.sort(series, new LabelComparator(this));
      Collections.reverse(series);
    }
    return series;
  }

  public final List getCategories() {
    // On first use the list is built and sorted ascending. Later calls return the same stored list
    // in its current order.
    if (sortedKeys == null)
      sortCategories(Boolean.valueOf(true));
    return sortedKeys;
  }

  public void sortCategories(Boolean ascending) {
    this.ascending = ascending.booleanValue();
    // The existing list is reused, so a later call only reorders it and never picks up categories
    // added since it was built.
    if (sortedKeys == null) {
      sortedKeys = new ArrayList();
      for (Iterator it = categorySet.iterator(); it.hasNext();) {
        Object key = it.next();
        sortedKeys.add(key);
      }
    }
    // true sorts by TitleComparator. false sorts by the cached category totals.
    if (ascending.booleanValue())
      Collections.sort(sortedKeys, new TitleComparator(this));
    else
      sortByTotals();
  }

  public int getMax() {
    // Starts at 0, so with no categories, or only empty ones, the result is 0.
    int max = 0;
    for (Iterator it = getTotals().values().iterator(); it.hasNext();) {
      int value = ((Integer) it.next()).intValue();
      if (value > max)
        max = value;
    }
    return max;
  }

  public int getMin() {
    // Seeds min with the first total. For example, totals of 3, 1 and 4 give 1.
    if (getTotals().values().isEmpty())
      return 0;
    int min = ((Integer) getTotals().values().iterator().next()).intValue();
    for (Iterator it = getTotals().values().iterator(); it.hasNext();) {
      int value = ((Integer) it.next()).intValue();
      if (value < min)
        min = value;
    }
    return min;
  }

  public float getAverage() {
    int value = 0;
    for (Iterator it = getTotals().values().iterator(); it.hasNext();) {
      value += ((Integer) it.next()).intValue();
    }
    // Divides by the number of shown categories. With none, the float division 0f/0f yields NaN.
    return (float) value / (float) getTotals().values().size();
  }

  public float getMedian() {
    try {
      List values = new ArrayList(getTotals().values());
      Collections.sort(values);
      // For sorted totals 1, 4, 6, 9 this averages indices 1 and 2, giving (4+6)/2 = 5.0. For 1,
      // 4, 6 it returns the middle value 4. With no totals, get(-1) throws and the catch returns
      // 0.
      if (values.size() % 2 == 0) {
        int val1 = ((Integer) values.get(values.size() / 2 - 1)).intValue();
        int val2 = ((Integer) values.get(values.size() / 2)).intValue();
        return (float) (val1 + val2) / 2;
      }
      return (float) ((Integer) values.get(values.size() / 2)).intValue();
    } catch (Exception e) {
      return 0;
    }
  }

  private void sortByTotals() {
    final Map totals = getTotals();
    Collections.sort(sortedKeys, new CountComparator(this, totals));
  }

  private Map getTotals() {
    // Counts only entries whose category is still in categorySet, so categories trimmed by
    // retainTop are left out even though map still holds them.
    if (totals == null) {
      totals = new HashMap();
      for (Iterator si = seriesSet.iterator(); si.hasNext();) {
        Object serie = si.next();
        Map perCategory = (Map) map.get(serie);
        for (Iterator ci = perCategory.entrySet().iterator(); ci.hasNext();) {
          Map.Entry entry = (Map.Entry) ci.next();
          if (!categorySet.contains(entry.getKey()))
            continue;
          Integer currentValue = (Integer) totals.get(entry.getKey());
          if (currentValue == null)
            currentValue = Integer.valueOf(0);
          int add = currentValue.intValue() + ((Set) entry.getValue()).size();
          totals.put(entry.getKey(), Integer.valueOf(add));
        }
      }
    }
    // Runs on every call, not only when the cache is built. Categories that have no items, or that
    // were added after the cache was built, appear with a total of 0.
    for (Iterator it = categorySet.iterator(); it.hasNext();) {
      Object key = it.next();
      if (totals.get(key) == null)
        totals.put(key, Integer.valueOf(0));
    }
    return totals;
  }

  /**
   * Reverses the stored order in place. The next sortCategories call sorts it again from scratch.
   */
  public void reverseCategories() {
    if (sortedKeys == null)
      sortCategories(Boolean.valueOf(true));
    Collections.reverse(sortedKeys);
  }

  protected void incrementWorked() {
    // Every call reports one unit of work. Every tenth call updates the subtask text and throws
    // OperationCanceledException if the user cancelled, so monitor must be non-null whenever this
    // runs.
    counter++;
    monitor.worked(1);
    if (counter % 10 == 0) {
      monitor.subTask("Items traversed: " + Integer.toString(counter));
      if (monitor.isCanceled())
        throw new OperationCanceledException();
    }
  }

}
