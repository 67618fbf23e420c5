/*
 * ExpressionParser.parse turns source text into a node tree held in its expression field. The tree
 * is evaluated against a JSONObject, or against a map from names to values. Malformed source
 * throws b, whose message is the whole source. The tests check the tree's shape, evaluation by
 * precedence, integer and floating division, short-circuiting, string joining, lists and null
 * paths, and a set of rejected inputs.
 */
package app.expr.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.bytedance.adsdk.a.a.b;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.expr.parse.matcher.nodes.BinaryNode;
import app.expr.parse.matcher.nodes.CallNode;
import app.expr.parse.matcher.nodes.ConstNode;

@RunWith(RobolectricTestRunner.class)
public class ExpressionParserTest {

    private static Object eval(String source, String json) throws Exception {
        return ExpressionParser.parse(source).evaluateJson(new JSONObject(json));
    }

    /**
     * Passes only if parse throws b with the source as its message; if parse succeeds, the test
     * fails with the source as the message.
     */
    private static void assertRejected(String source) {
        try {
            ExpressionParser.parse(source);
            fail(source);
        } catch (b e) {
            assertEquals(source, e.getMessage());
        }
    }

    @Test
    public void parsesArithmeticAndCallsIntoTreesAndRejectsMalformedOnes() throws Exception {
        // Worked: * binds tighter than +, so the root is + with const 1 on the left and 2 * count
        // on the right; with count 3 that gives 1 + 6 = 7.
        ExpressionParser sum = ExpressionParser.parse("1 + 2 * count");
        BinaryNode root = (BinaryNode) sum.expression;
        assertEquals("+", root.getSource());
        assertEquals(1L, ((ConstNode) root.left).value);
        BinaryNode product = (BinaryNode) root.right;
        assertEquals("*", product.getSource());
        assertEquals("count", product.right.getSource());
        assertEquals(7L, (long) sum.<Long>evaluateJson(new JSONObject("{\"count\":3}")));

        ExpressionParser call = ExpressionParser.parse("max(a.b, 4)");
        CallNode max = (CallNode) call.expression;
        assertEquals("max", max.getSource());
        assertEquals("a.b", max.arguments.get(0).getSource());
        assertEquals(5, (int) call.<Integer>evaluateJson(new JSONObject("{\"a\":{\"b\":5}}")));

        assertRejected("1 + * 2");
    }

    @Test
    public void evaluatesByPrecedenceAndOperandTypes() throws Exception {
        assertEquals(9L, eval("(1 + 2) * 3", "{}"));
        // Subtraction groups from the left: (10 - 4) - 3 = 3, not 10 - (4 - 3) = 9.
        assertEquals(3L, eval("10 - 4 - 3", "{}"));
        assertEquals(-6L, eval("-2 * 3", "{}"));
        // Two integers divide as longs, so 7 / 2 truncates 3.5 to 3; one double operand gives 3.5.
        assertEquals(3L, eval("7 / 2", "{}"));
        assertEquals(3.5, eval("7 / 2.0", "{}"));
        assertEquals(true, eval("!(a > 1) || a == 2.0", "{\"a\":2}"));
        // a != 2 is false, so && returns false without evaluating 1 / 0.
        assertEquals(false, eval("a != 2 && 1 / 0 > 0", "{\"a\":2}"));
        assertEquals("x1", eval("'x' + 1", "{}"));
        assertEquals(Arrays.asList(1L, 3L), eval("[1, a + 1]", "{\"a\":2}"));
        // A null met along a dotted path gives null instead of throwing.
        assertNull(eval("a.b.c", "{\"a\":{\"b\":null}}"));
        // The map supplies the top name, ctx, and the rest of the path is read inside its
        // JSONObject: 2 - 1 = 1.
        assertEquals(1L, ExpressionParser.parse("ctx.n - 1").<Object>evaluate(
                Collections.singletonMap("ctx", new JSONObject("{\"n\":2}"))));
    }

    @Test
    public void rejectsUnclosedAndMisplacedParts() {
        // Covers an unclosed paren, a mismatched bracket, a comma list inside parens, an unknown
        // operator, an unclosed quote, two operands with no operator between them, and empty
        // source.
        for (String source : new String[]{"(1", "[1)", "(1, 2)", "1 # 2", "'open", "1 2", ""}) {
            assertRejected(source);
        }
    }
}
