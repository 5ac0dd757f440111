/*
 * Reads the export file named by the first argument through ExportFile and prints its comment and
 * date, then one line per application, input and search it holds, in that order.
 */
import oracle.imaging.Application;
import oracle.imaging.Input;
import oracle.imaging.Search;
import oracle.imaging.importexport.ExportFile;

/**
 * Example of the library in use: prints what an export file holds.
 * Usage: ExportFileExample <export file>
 */
public class ExportFileExample {
  public static void main(String[] args) throws Exception {
    // With no argument, args[0] throws ArrayIndexOutOfBoundsException before any file is read.
    ExportFile exportFile = ExportFile.getInstance(args[0]);
    System.out.println("Comment: " + exportFile.getExportComments());
    System.out.println("Date: " + exportFile.getExportFileDate());
    for (Application application : exportFile.getApplications())
      System.out.println("Application: " + application.getName());
    for (Input input : exportFile.getInputs())
      System.out.println("Input: " + input.getName());
    for (Search search : exportFile.getSearches())
      System.out.println("Search: " + search.getName());
  }
}
