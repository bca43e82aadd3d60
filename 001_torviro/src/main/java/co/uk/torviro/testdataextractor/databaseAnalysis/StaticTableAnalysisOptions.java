/*
 * Holds one flag, off by default, which AnalysisOptions exposes as isStaticTableAnalysis. When it
 * is on, the runner collects the tables judged static and adds them to the project.
 */
package co.uk.torviro.testdataextractor.databaseAnalysis;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Whether analysis looks for static (reference) tables.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class StaticTableAnalysisOptions {
  private boolean analyseStaticTables = false;

  public boolean isAnalyseStaticTables() {
    return analyseStaticTables;
  }

  public void setAnalyseStaticTables(boolean analyseStaticTables) {
    this.analyseStaticTables = analyseStaticTables;
  }
}
