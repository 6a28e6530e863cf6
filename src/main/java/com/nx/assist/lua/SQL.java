/*
 * Keeps a single JDBC Connection and runs SQL over it. connect builds the URL by formatting a
 * decoded pattern with the protocol, port, database name and timeout, loads the driver class and
 * replaces any earlier connection. execute and executeQuery need a prior successful connect.
 * executeQuery returns the rows as a JSON array of objects that map column names to string values.
 */
package com.nx.assist.lua;

import app.StringDecoder;

import android.text.TextUtils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import org.json.JSONArray;
import org.json.JSONObject;

public class SQL {

    public static final String JDBC_DRIVER = StringDecoder.decode(new byte[]{}, "");
    private Connection connection;

    /**
     * 创建连接
     */
    public boolean connect(String protocol,
                           int port,
                           String dbName,
                           String username,
                           String password,
                           int timeOut) throws Exception {
        String urlFormat = StringDecoder.decode(new byte[]{}, "");
        final String dbUrl = String.format(urlFormat, protocol, port, dbName, timeOut);
        // The driver class is loaded before DriverManager is asked for a connection.
        Class.forName(JDBC_DRIVER);
        // Any open connection is closed first, so a reconnect does not keep the old one open.
        disconnect();
        connection = DriverManager.getConnection(dbUrl, username, password);
        return connection != null;
    }

    /**
     * 断开连接
     */
    public boolean disconnect() {

        try {
            // Returns true only when an open connection was actually closed; no connection, one
            // already closed, or a failed close all give false.
            if (connection != null && !connection.isClosed()) {
                connection.close();
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 执行SQL语句
     */
    public boolean execute(String sql) throws Exception {

        // The Statement is closed by try-with-resources; the return value is JDBC's, true when the
        // first result is a ResultSet.
        try (Statement statement = connection.createStatement()) {
            return statement.execute(sql);
        }
    }

    public String executeQuery(String sql) throws Exception {

        JSONArray jsonArray = new JSONArray();

        try (Statement statement = connection.createStatement();
             ResultSet resultSet = statement.executeQuery(sql)) {

            int index = 0;
            if (null != resultSet) {
                while (resultSet.next()) {
                    // Metadata is fetched again for every row, though each row has the same
                    // columns.
                    ResultSetMetaData rsMeta = resultSet.getMetaData();
                    int count = rsMeta.getColumnCount();
                    JSONObject item = new JSONObject();
                    for (int columnIndex = 1; columnIndex <= count; ++columnIndex) {
                        String columnName = rsMeta.getColumnName(columnIndex);
                        // Values are read by column name, so with duplicate names the later put
                        // overwrites the earlier key. A SQL NULL gives a null value, and
                        // org.json's put with null removes the key, so that column is left out of
                        // the row.
                        String columnValue = resultSet.getString(columnName);
                        if (!TextUtils.isEmpty(columnName)) {
                            item.put(columnName, columnValue);
                        }
                    }
                    // Rows keep their result-set order, index 0 first; an empty result gives "[]".
                    jsonArray.put(index++, item);
                }
            }
        }

        return jsonArray.toString();
    }

}
