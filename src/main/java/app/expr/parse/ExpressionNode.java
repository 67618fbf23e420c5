/*
 * An expression that can also take left, right and further child expressions.
 */
package app.expr.parse;

public interface ExpressionNode extends Expression {

    void addLeft( Expression node);

    void addRight( Expression node);

    void addChild( Expression node);
}
