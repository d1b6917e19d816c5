/*
 * Plain holder for one scan finding: the flagged file path, the threat name and a package name
 * that the report adapter tries to resolve to an installed app.
 */
package com.dalvaNia.antivirus;

public class VirusReportModel {
    private String filePath;
    private String threat;
    private String packageName;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getThreat() {
        return threat;
    }

    public void setThreat(String threat) {
        this.threat = threat;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
