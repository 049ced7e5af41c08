/*
 * Reports whether the staff table has at least one Surgeon or Interventional Cardiologist. The
 * query runs in an anonymous JdbcTemplate's process hook; since that class cannot assign a local
 * boolean, it appends to a final StringBuilder that is compared with "true" afterwards.
 */
package pl.jaldano.ecdbc.forms.staff;

import java.sql.SQLException;

import pl.jaldano.ecdbc.forms.db.JdbcTemplate;

public class SurgeonCheck {
    public static boolean check(){
        String sql = "select * from staff " +
                      "where " +
                      "staff_role_name = 'Surgeon' " +
                      "or " +
                      "staff_role_name = 'Interventional Cardiologist'";
        
        final StringBuilder result = new StringBuilder();
        new JdbcTemplate(){
            @Override
            protected void process() throws SQLException{
                stat = conn.createStatement();
                rs = stat.executeQuery(sql);
                if (rs.next()){
                    result.append("true"); //if true, then there are staff members with these roles
                }
            }
        }.execute();
        return result.toString().equals("true");
    }
}
