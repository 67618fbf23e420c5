/*
 * A parsed expression that is evaluated against a map of named JSON objects and exposes its result
 * and source text.
 */
package app.expr.parse;

import java.util.Map;

import org.json.JSONObject;

import app.expr.parse.value.ExprValue;

public interface Expression {


    ExprValue getResult();

     Object evaluate( Map<String, JSONObject> map);

    String getSource();
}
