/*
 * Integer codes for a report template's type, compared in ReportUtils.conformance.
 */
package br.com.melvaren.livamobile.utils;

public class Constants {
    public static int REPORT_TEMPLATE_TYPE_STANDARD = 1;
    public static int REPORT_TEMPLATE_TYPE_WEIGHT = 2;
}
