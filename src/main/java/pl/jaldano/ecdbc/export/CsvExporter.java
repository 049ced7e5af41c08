/*
 * Writes database tables as CSV entries into a zip stream, one entry per table. The column lists
 * live in two static maps. Tables in tables are filtered by the hospital code read when the
 * exporter is created, while dictTables are dumped whole. Each column list is used both as the CSV
 * header and as the select list, so headers and values line up. Rows arrive through processQuery
 * in the base class, which calls back once per row.
 */
package pl.jaldano.ecdbc.export;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import pl.jaldano.ecdbc.EcdbcDataSource;

public final class CsvExporter extends DataExporter {

    /**
     * Read once per instance from the data source singleton, so an exporter keeps the hospital
     * code configured when it was constructed.
     */
    String hospital_code = EcdbcDataSource.getInstance().getHospitalCode();
    
    public CsvExporter() {
    }
    
    /**
     * Maps a table name to its exported columns in output order. The name is both the SQL table
     * name and the zip entry name, so patient_factor gives patient_factor.csv. Every table listed
     * here needs a hospital_code column, because dumpTable filters on it.
     */
    static HashMap<String,String[]> tables = new HashMap<>();
    static {
        tables.put("hospital", new String[]{ "hospital_code",
            "name", "address_1", "address_2",
            "zip_code", "city", "country_name",
            "phone", "fax" });
        tables.put("staff", new String[]{ 
            "first_name", "last_name", "staff_role_name", "staff_code" });
        tables.put("patient", new String[]{ "patient_no", 
            "first_name", "last_name",
            "former_patient_id", "patient_local_id", "gender_name",
            "date_of_birth", "date_of_death", "gestational_age",
            "pri_operation_no","pri_procedure_code","antenatal_diagnosis",
            "date_of_lfu", "lfu_nyha_class_name",
            "post_rheumatic_heart_disease",
            "data_version" });
        tables.put("admission", new String[]{ 
            "patient_no",  "admission_no",  "date_of_admission",  "date_of_discharge",  "discharge_location_name", "re_30d_reason_name" });
        tables.put("operation", new String[]{ 
            "admission_no", "operation_no",
            "former_operation_id",
            "date_of_surgery", "icu_discharge",
            "surgeon_code", "status_at_30_days",
            "height", "weight",
            
            "casecategory_name", 
            
            "cpb_time", "ippv",
            "aox_time", "c_arrest_time", "push",
            "min_inv_surg", "interv_card", "procedure_location_name",
            
            "temp_mon_site_name", "lowest_core_temp",
            "c_perf_util", "c_perf_time", "c_perf_flow_rate", "c_perf_temp",
            "cpl_type_name", "cpl_del_route_name",
            "or_time", "sts_time",
            "nirs_cerebral_metrics", "blood_products_refused", "tee",
            "data_version",
            
            "impl_biol_tissue", "ibt_code", "ibt_adapt_eng", "ibt_decell_name", "ibt_cross_name",
            "ibt_dtx_ga_res_rm", "ibt_dtx_calc_block",
            "ibt_ss_non_ga_soln", "ibt_ss_non_toxic", "ibt_ss_antibiotics", "ibt_ss_temp_ctrl", "ibt_ss_room_temp", "ibt_ss_other",
            "ibt_appl_name"});
        tables.put("participates", new String[]{ "operation_no", "staff_code", "staff_role_name" });
        tables.put("patient_factor", new String[]{ "patient_no", "factor_code", "priority" });
        tables.put("operation_factor", new String[]{ "operation_no", "factor_code", "priority", "value" });
        tables.put("validation", new String[]{ "operation_no", "rule_name", "ignored" });
    }
    /**
     * Tables dumped in full, with no hospital_code filter.
     */
    static HashMap<String,String[]> dictTables = new HashMap<>();
    static {
        dictTables.put("factor", new String[]{ "factor_class_name", "factor_group_name",
            "factor_subgroup_name", "factor_code", "factor_name" });
    }
    
    /**
     * Entries follow HashMap iteration order, not the order of the put calls. Each putNextEntry
     * closes the previous entry. finish writes the zip directory without closing the underlying
     * stream, which the caller still owns.
     */
    public void export(ZipOutputStream out) throws SQLException, IOException {
        for (String table : tables.keySet()) {
            out.putNextEntry(new ZipEntry(table + ".csv"));
            dumpTable(out, table, tables.get(table));
        }
        for (String table : dictTables.keySet()) {
            out.putNextEntry(new ZipEntry(table + ".csv"));
            dumpDictTable(out, table, dictTables.get(table));
        }
        out.finish();
    }
    
    void dumpTable(final OutputStream out, String table, String[] fields)
        throws SQLException, IOException {
        
        int count = fields.length;
        String s = fields[0];
        // fields must not be empty, since fields[0] is read unconditionally. For example,
        // {patient_no, factor_code, priority} gives the header patient_no,factor_code,priority,
        // and the same string becomes the select list.
        for (int i=1; i<count; ++i) s += "," + fields[i];
        writeln(out, s);
        // escape quotes so the code can be embedded in an SQL string literal
        String code = hospital_code == null ? null : hospital_code.replace("'", "''");
        // For code X1 and table patient_factor this yields select patient_no,factor_code,priority
        // from patient_factor where hospital_code = 'X1'.
        String query = "select " + s + " from " + table + " where hospital_code = '" + code + '\'';
        processQuery(query,  new DataExporter.QueryProcessor() {
            @Override
            public void process_row(ResultSet rs) throws SQLException, IOException {
                String s = csvField(rs.getString(1));
                // JDBC columns are 1-based, so column i matches fields[i-1]. Every value goes
                // through getString, so numbers and dates appear in the driver's text form.
                for (int i=2; i<=count; ++i) s += "," + csvField(rs.getString(i));
                writeln(out, s);
            }
        });
    }
    
    void dumpDictTable(final OutputStream out, String table, String[] fields) throws SQLException, IOException {
        int count = fields.length;
        String s = fields[0];
        for (int i=1; i<count; ++i) s += "," + fields[i];
        writeln(out, s);
        // Uses the same header and row handling as dumpTable, but exports every row of the table.
        String query = "select " + s + " from " + table;
        processQuery(query,  new DataExporter.QueryProcessor() {
            @Override
            public void process_row(ResultSet rs) throws SQLException, IOException {
                String s = csvField(rs.getString(1));
                for (int i=2; i<=count; ++i) s += "," + csvField(rs.getString(i));
                writeln(out, s);
            }
        });
    }
    
    /**
     * Null becomes an empty unquoted field. Any other value is quoted with inner quotes doubled,
     * so a"b gives "a""b" and an empty string gives "", which keeps null and empty apart.
     */
    String csvField(String s) {
        if (s==null) return "";
        return '"' + s.replace("\"", "\"\"") + '"';
    }
    
    /**
     * Encodes with the platform default charset and ends each line with a single LF.
     */
    void writeln(OutputStream out, String s) throws IOException  {
        out.write(s.getBytes());
        out.write('\n');
    }
    
}
