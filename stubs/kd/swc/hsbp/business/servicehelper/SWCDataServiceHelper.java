package kd.swc.hsbp.business.servicehelper;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.orm.query.QFilter;

/**
 * Replacement for the salary base library's entity access: entity hsas_x is table t_hsas_x, property
 * p is column fp (id is fid); a dotted property a.b follows column fa + "id" to the table that the
 * SQL script names for it with REFERENCES.
 */
public class SWCDataServiceHelper {
    private final String table;

    public SWCDataServiceHelper(String entityNumber) {
        this.table = "t_" + entityNumber;
    }

    public DynamicObjectCollection queryOriginalCollection(String fields, QFilter[] filters) {
        DynamicObjectCollection collection = new DynamicObjectCollection();
        Map<String, String> joins = new LinkedHashMap<>();
        List<String> properties = new ArrayList<>();
        StringBuilder select = new StringBuilder();
        for (String field : fields.split(",")) {
            String property = field.trim();
            properties.add(property);
            select.append(select.length() == 0 ? "" : ", ").append(column(property, joins));
        }
        List<Object> params = new ArrayList<>();
        StringBuilder where = new StringBuilder(" WHERE 1=1");
        for (QFilter filter : filters == null ? new QFilter[0] : filters) {
            if (filter != null) {
                where.append(" AND ").append(filter.toSql(p -> column(p, joins), params));
            }
        }
        StringBuilder sql = new StringBuilder("SELECT ").append(select).append(" FROM ").append(table).append(" t");
        joins.forEach((alias, join) -> sql.append(join));
        try (DataSet dataSet = DB.queryDataSet("SWCDataServiceHelper", null, sql.append(where).toString(), params.toArray())) {
            for (Row row : dataSet) {
                DynamicObject object = new DynamicObject();
                for (int i = 0; i < properties.size(); i++) {
                    object.put(properties.get(i), row.get(i));
                }
                collection.add(object);
            }
        }
        return collection;
    }

    public DynamicObject[] query(String fields, QFilter[] filters) {
        return queryOriginalCollection(fields, filters).toArray(new DynamicObject[0]);
    }

    private String column(String property, Map<String, String> joins) {
        int dot = property.indexOf('.');
        if (dot < 0) {
            return "t.f" + property;
        }
        String ref = property.substring(0, dot);
        String alias = "j_" + ref;
        if (!joins.containsKey(alias)) {
            joins.put(alias, " LEFT JOIN " + referencedTable("F" + ref.toUpperCase() + "ID") + ' ' + alias + " ON " + alias + ".fid = t.f" + ref + "id");
        }
        return alias + ".f" + property.substring(dot + 1);
    }

    private String referencedTable(String column) {
        try {
            DatabaseMetaData meta = DB.getConnection().getMetaData();
            try (ResultSet keys = meta.getImportedKeys(null, null, table.toUpperCase())) {
                while (keys.next()) {
                    if (column.equalsIgnoreCase(keys.getString("FKCOLUMN_NAME"))) {
                        return keys.getString("PKTABLE_NAME");
                    }
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalArgumentException(table + "." + column + " references no table");
    }
}
