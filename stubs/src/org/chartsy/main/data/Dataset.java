// Stands in for org.chartsy.main.data.Dataset (Chartsy), not served here. Only named as a field
// type so far; later work will extend it.
package org.chartsy.main.data;

public class Dataset {
}
