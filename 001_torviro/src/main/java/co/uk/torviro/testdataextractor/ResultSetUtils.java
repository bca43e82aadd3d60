/*
 * Prints the rows of a JDBC result set to standard output, one line per row. Each value is
 * followed by a comma, and <NULL> is printed for a SQL null. outputResultSet reads the column
 * count once and passes it to outputRow for every row.
 */
package co.uk.torviro.testdataextractor;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class ResultSetUtils {

    public static void outputResultSet(ResultSet rs) {
        try{
            ResultSetMetaData rsmd = rs.getMetaData();
            int colCount = rsmd.getColumnCount();
            while (rs.next()){
                outputRow(rs,colCount,null);
            }
        }
        catch(SQLException ex){
            ex.printStackTrace();
        }
    }


    /**
     * An SQLException raised while reading a column is caught inside this method, so the rest of
     * that row and its line break are skipped.
     */
    public static void outputRow(ResultSet rs, int colCount, String comment) throws SQLException {
        try{
            if(comment != null){
                System.out.print(comment);
            }
            for (int i =1; i<=colCount; i++) {
                if(rs.getObject(i) != null){
                    System.out.print(rs.getObject(i).toString()+",");
                }
                else {
                    System.out.print("<NULL>,");
                }
            }

            System.out.println();
        }
        catch(SQLException e){
            //ignore and move on;
        }
    }


}
