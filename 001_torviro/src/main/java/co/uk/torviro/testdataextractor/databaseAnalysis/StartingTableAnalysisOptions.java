package co.uk.torviro.testdataextractor.databaseAnalysis;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Whether analysis picks a starting table, and whether tables with typical entity names
 * (customer, account, ...) are tried first.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class StartingTableAnalysisOptions {
  private boolean doStartingTableAnalysis = false;
  private boolean pickTableNamesAsPriority = true;

  public boolean isDoStartingTableAnalysis() {
    return doStartingTableAnalysis;
  }

  public void setDoStartingTableAnalysis(boolean doStartingTableAnalysis) {
    this.doStartingTableAnalysis = doStartingTableAnalysis;
  }

  public boolean isPickTableNamesAsPriority() {
    return pickTableNamesAsPriority;
  }

  public void setPickTableNamesAsPriority(boolean pickTableNamesAsPriority) {
    this.pickTableNamesAsPriority = pickTableNamesAsPriority;
  }
}
