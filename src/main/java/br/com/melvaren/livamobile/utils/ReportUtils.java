/*
 * Scores a report's items against its template questions and answer choices. Each method walks the
 * items the same way. It finds the item's question in rtqMap by question id and skips items whose
 * question is missing or is a section. It then finds the chosen answer in riaMap by choice id. An
 * item counts as one unit, or as its affected count when the question asks for one, and in weight
 * mode each unit scores up to 3.
 */
package br.com.melvaren.livamobile.utils;

import br.com.melvaren.livamobile.db.ReportItem;
import br.com.melvaren.livamobile.db.ReportItemAnswer;
import br.com.melvaren.livamobile.db.ReportTemplate;
import br.com.melvaren.livamobile.db.ReportTemplateQuestion;

import java.util.List;
import java.util.Map;

public class ReportUtils {

    /**
     * Returns how many units have an answer whose conformance equals the flag, and their share of
     * all units under a non-section question, answered or not.
     */
    public static PercCount percentAndCount(List<ReportItem> items, Map<Long, ReportItemAnswer> riaMap, Map<Long, ReportTemplateQuestion> rtqMap, boolean conformant) {
        int countItens = 0;
        int countYes = 0;
        for (ReportItem ri : items) {
            ReportTemplateQuestion rtq = rtqMap.get(ri.getQuestion());
            if (rtq != null && !rtq.getSection()) {
                if (rtq.getNumAffected()) {
                    countItens += ri.getNumAffected();
                } else {
                    countItens++;
                }
                ReportItemAnswer ria = riaMap.get(ri.getChoice());
                // Unanswered items and answers with no conformance value add to the total only,
                // which lowers the percentage.
                if (ri.getChoice() != null && ria.getConformant() != null && ria.getConformant() == conformant) {
                    if (rtq.getNumAffected()) {
                        countYes += ri.getNumAffected();
                    } else {
                        countYes++;
                    }
                }
            }
        }
        PercCount r = new PercCount();
        r.count = countYes;
        // Example: 3 matching units of 4 give 75.0; with no counted units this is 0/0 in float, so
        // percent is NaN.
        r.percent = ((countYes * 100.0f) / (float) countItens);
        return r;
    }

    /**
     * Counts units whose chosen answer has the given id; unanswered items never match.
     */
    public static int count(List<ReportItem> items, Map<Long, ReportItemAnswer> riaMap, Map<Long, ReportTemplateQuestion> rtqMap, int id) {
        int count = 0;
        for (ReportItem ri : items) {
            ReportTemplateQuestion rtq = rtqMap.get(ri.getQuestion());
            if (rtq != null && !rtq.getSection()) {
                ReportItemAnswer ria = riaMap.get(ri.getChoice());
                if (ri.getChoice() != null && ria.getId().intValue() == id) {
                    if (rtq.getNumAffected()) {
                        count += ri.getNumAffected();
                    } else {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Counts units whose answer's conformance equals the flag by ==; passing null counts answered
     * items whose answer has no conformance value.
     */
    public static int count(List<ReportItem> items, Map<Long, ReportItemAnswer> riaMap, Map<Long, ReportTemplateQuestion> rtqMap, Boolean conformant) {
        int count = 0;
        for (ReportItem ri : items) {
            ReportTemplateQuestion rtq = rtqMap.get(ri.getQuestion());
            if (rtq != null && !rtq.getSection()) {
                ReportItemAnswer ria = riaMap.get(ri.getChoice());
                if (ri.getChoice() != null && ria.getConformant() == conformant) {
                    if (rtq.getNumAffected()) {
                        count += ri.getNumAffected();
                    } else {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Sums the weighted score of conformant answers, the numerator of conformance in weight mode.
     */
    public static int countWeight(List<ReportItem> items, Map<Long, ReportItemAnswer> riaMap, Map<Long, ReportTemplateQuestion> rtqMap) {
        int count = 0;
        for (ReportItem ri : items) {
            ReportTemplateQuestion rtq = rtqMap.get(ri.getQuestion());
            if (rtq != null && !rtq.getSection()) {
                ReportItemAnswer ria = riaMap.get(ri.getChoice());
                if (ri.getChoice() != null && ria.getConformant() != null && ria.getConformant()) {
                    // answers without a weight count with the maximum weight of 3
                    int weight = 3;
                    if (ria.getWeight() != null) {
                        weight = ria.getWeight();
                    }
                    if (rtq.getNumAffected()) {
                        // Example: 2 affected units on an answer of weight 2 add 4.
                        count += ri.getNumAffected() * weight;
                    } else {
                        count += weight;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Sums the best possible score, 3 per unit, for each answered item with a conformance value,
     * conformant or not; this is the denominator that pairs with countWeight.
     */
    public static int countMaxWeight(List<ReportItem> items, Map<Long, ReportItemAnswer> riaMap, Map<Long, ReportTemplateQuestion> rtqMap) {
        int count = 0;
        for (ReportItem ri : items) {
            ReportTemplateQuestion rtq = rtqMap.get(ri.getQuestion());
            if (rtq != null && !rtq.getSection()) {
                ReportItemAnswer ria = riaMap.get(ri.getChoice());
                if (ri.getChoice() != null && ria.getConformant() != null) {
                    if (rtq.getNumAffected()) {
                        count += ri.getNumAffected() * 3;
                    } else {
                        count += 3;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Returns the percentage of conformant units, or 0 when nothing counts. Weight-type templates
     * use weighted scores and others use plain unit counts. Unlike percentAndCount, unanswered
     * items and answers without conformance are left out of both totals.
     */
    public static double conformance(ReportTemplate rt, List<ReportItem> items, Map<Long, ReportItemAnswer> riaMap, Map<Long, ReportTemplateQuestion> rtqMap) {
        int countItens = 0;
        float countYes = 0;
        for (ReportItem ri : items) {
            ReportTemplateQuestion rtq = rtqMap.get(ri.getQuestion());
            if (rtq != null && !rtq.getSection()) {
                ReportItemAnswer ria = riaMap.get(ri.getChoice());
                if (ri.getChoice() != null && ria.getConformant() != null) {
                    if(rt.getType() == Constants.REPORT_TEMPLATE_TYPE_WEIGHT) {
                        int weight = 3;
                        // A weight is read only for conformant answers, since non-conformant ones
                        // add nothing below.
                        if(ria.getConformant() && ria.getWeight() != null) {
                            weight = ria.getWeight();
                        }
                        if(ria.getConformant()) {
                            if (rtq.getNumAffected()) {
                                countYes += ri.getNumAffected() * weight;
                            } else {
                                countYes += weight;
                            }
                        }
                        // Every counted unit adds the maximum of 3 to the total, conformant or
                        // not.
                        if (rtq.getNumAffected()) {
                            countItens += ri.getNumAffected() * 3;
                        } else {
                            countItens += 3;
                        }
                    } else {
                        if (ria.getConformant()) {
                            if (rtq.getNumAffected()) {
                                countYes += ri.getNumAffected();
                            } else {
                                countYes++;
                            }
                        }
                        if (rtq.getNumAffected()) {
                            countItens += ri.getNumAffected();
                        } else {
                            countItens++;
                        }
                    }
                }
            }
        }
        // Example in weight mode: a conformant answer of weight 1 on 2 units gives 2 of 6, and a
        // non-conformant single unit gives 0 of 3, so the result is 100*2/9, about 22.2.
        double result = 0;
        if (countItens != 0) {
            // Computed in float, then widened to double.
            result = (100.0f * countYes) / (float) countItens;
        }
        return result;
    }

    /**
     * Pair returned by percentAndCount: percent is a 0-100 share and count is the number of
     * matching units.
     */
    public static class PercCount {
        public double percent;
        public int count;
    }

}
