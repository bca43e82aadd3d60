/*
 * Copies a project's name, description and creator into a ProjectDetails DTO. No other project
 * data is carried across.
 */
package co.uk.torviro.testdataextractorclient.converters;

import co.uk.torviro.testdataextractor.project.TestDataExtractorProject;
import co.uk.torviro.testdataextractorclient.controls.dto.ProjectDetails;

/**
 * Converter for Project details
 */
public class ProjectDetailsConverter  {
     
    public static ProjectDetails convertToProjectDetails(TestDataExtractorProject tdeProject) {
        ProjectDetails pd =  new ProjectDetails();
        pd.setName(tdeProject.getProjectName());
        pd.setDescription(tdeProject.getProjectDescription());
        pd.setCreatedBy(tdeProject.getCreatedBy());

        return pd;
    }
}
