package app.expr.parse.value;

// What a matched node is, which tells the tree how to join it: a value, an operator, an opening bracket
// (group, call, list), the comma between items, or a closing bracket.
public enum ExprValue {
    VALUE, UNARY, BINARY, GROUP, CALL, LIST, SEPARATOR, CLOSE
}
