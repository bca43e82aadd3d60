/*
 * Bundles five option groups, each created with its defaults, so every getter returns an object
 * from the start and callers read settings without null checks. It is bound to XML through its
 * private fields. The analysis runner reads the groups through the getters and the three shortcut
 * flags below.
 */
package co.uk.torviro.testdataextractor.databaseAnalysis;

import co.uk.torviro.testdataextractor.obfuscate.ObfuscationOptions;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Which analysis steps run and with what settings. The obfuscation options here hold only the
 * column identification settings; identified sequences go to the project's obfuscation options.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class AnalysisOptions {
  private TableAnalysisOptions          tableAnalysisOptions = new TableAnalysisOptions();
  private LogicalKeyOptions             logicalKeyOptions = new LogicalKeyOptions();
  private ObfuscationOptions            obfuscationOptions = new ObfuscationOptions();
  private StaticTableAnalysisOptions    staticTableAnalysisOptions = new StaticTableAnalysisOptions();
  private StartingTableAnalysisOptions  startingTableAnalysisOptions = new StartingTableAnalysisOptions();

  public TableAnalysisOptions getTableAnalysisOptions() {
    return tableAnalysisOptions;
  }

  public LogicalKeyOptions getLogicalKeyOptions() {
    return logicalKeyOptions;
  }

  public ObfuscationOptions getObfuscationOptions() {
    return obfuscationOptions;
  }

  public StaticTableAnalysisOptions getStaticTableAnalysisOptions() {
    return staticTableAnalysisOptions;
  }

  public StartingTableAnalysisOptions getStartingTableAnalysisOptions() {
    return startingTableAnalysisOptions;
  }

  /**
   * True when the analysis scans the tables again.
   */
  public boolean rescanTables() {
    // Defaults to true, so tables are rescanned unless this is switched off. The runner also scans
    // a schema that has no tables yet, whatever this returns.
    return tableAnalysisOptions.isAnalyseTables();
  }

  public boolean isAnalyseLogicalFKs() {
    // Off by default. When on, the runner adds the found keys to the project and rebuilds the
    // model links.
    return logicalKeyOptions.isAnalyseLogicalFKs();
  }

  public boolean isStaticTableAnalysis() {
    return staticTableAnalysisOptions.isAnalyseStaticTables();
  }

  /**
   * Copies every setting into this object's own option objects.
   */
  public void copy(AnalysisOptions from) {
    // Overwrites values in the objects this instance already owns, so anyone holding one of its
    // group objects sees the new settings. A null from, or a null group inside it, fails with
    // NullPointerException.
    tableAnalysisOptions.copyFrom(from.getTableAnalysisOptions());
    logicalKeyOptions.copyFrom(from.getLogicalKeyOptions());
    obfuscationOptions.copyFrom(from.getObfuscationOptions());
    // The static and starting table groups have no copyFrom, so their fields are copied one by
    // one. A field added to either class must also be copied here.
    staticTableAnalysisOptions.setAnalyseStaticTables(from.getStaticTableAnalysisOptions().isAnalyseStaticTables());
    startingTableAnalysisOptions.setDoStartingTableAnalysis(from.getStartingTableAnalysisOptions().isDoStartingTableAnalysis());
    startingTableAnalysisOptions.setPickTableNamesAsPriority(from.getStartingTableAnalysisOptions().isPickTableNamesAsPriority());
  }
}
