/*
 * Turns a TestDataExtractorProject into formatted XML and back with JAXB; the remembered file is
 * only held for callers, and neither load nor save reads it.
 */
package co.uk.torviro.testdataextractor.project;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

/**
 * Reads and writes a project as XML, and remembers the file in use.
 */
public class ProjectFile {
  private File projectFile;

  public File getProjectFile() {
    return projectFile;
  }

  public void setProjectFile(File projectFile) {
    this.projectFile = projectFile;
  }

  /**
   * A new JAXB context is built on each call; a read failure reaches the caller as a checked
   * JAXBException, whereas saving wraps its failure.
   */
  public TestDataExtractorProject loadExtractorProjectFile(File fromFile) throws JAXBException {
    JAXBContext context = JAXBContext.newInstance(TestDataExtractorProject.class);
    return (TestDataExtractorProject) context.createUnmarshaller().unmarshal(fromFile);
  }

  /**
   * A failure to write is logged and rethrown unchecked.
   */
  public void saveExtractorProjectFile(TestDataExtractorProject project, File toFile) {
    try {
      JAXBContext context = JAXBContext.newInstance(TestDataExtractorProject.class);
      Marshaller marshaller = context.createMarshaller();
      // Formatted output writes indented, line-broken XML.
      marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
      marshaller.marshal(project, toFile);
    } catch (JAXBException ex) {
      Logger.getLogger(ProjectFile.class.getName()).log(Level.SEVERE, null, ex);
      throw new RuntimeException(ex);
    }
  }
}
