/*
 * Stand-in for the outside template library JDynamiTe, which no registry reachable here serves.
 * Written for this project from its only caller, print/EmptyFormPrinter, with just the members
 * that it calls. Syntax: variables {name}; a dynamic block lies between
 * <!-- BEGIN DYNAMIC : name --> and <!-- END DYNAMIC : name -->.
 */
package cb.jdynamite;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JDynamiTe {

    private static final Pattern VARIABLE = Pattern.compile("\\{(\\w+)\\}");
    private static final Pattern BLOCK = Pattern.compile(
            "<!--\\s*(BEGIN|END)\\s+DYNAMIC\\s*:\\s*(\\w+)\\s*-->");

    /** A part of the template: its text parts (String) and nested blocks, in order. */
    private static class Block {
        final List<Object> parts = new ArrayList<>();
        final StringBuilder value = new StringBuilder();
    }

    private final Map<String, String> variables = new LinkedHashMap<>();
    private final Map<String, Block> blocks = new HashMap<>();
    private Block root = new Block();
    private String result = "";

    public void setInput(InputStream in) throws IOException {
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        in.close();
        List<Block> open = new ArrayList<>();
        root = new Block();
        open.add(root);
        Matcher m = BLOCK.matcher(text);
        int pos = 0;
        while (m.find()) {
            addText(open.get(open.size() - 1), text.substring(pos, m.start()));
            pos = m.end();
            if (m.group(1).equals("BEGIN")) {
                Block block = new Block();
                blocks.put(m.group(2), block);
                open.get(open.size() - 1).parts.add(block);
                open.add(block);
            } else if (open.size() > 1) {
                open.remove(open.size() - 1);
            }
        }
        addText(open.get(open.size() - 1), text.substring(pos));
    }

    private void addText(Block block, String text) {
        block.parts.add(text);
        Matcher m = VARIABLE.matcher(text);
        while (m.find()) {
            variables.putIfAbsent(m.group(1), null);
        }
    }

    /** Every {name} variable of the template, those inside blocks too. */
    public Enumeration<String> getVariableKeys() {
        return Collections.enumeration(new ArrayList<>(variables.keySet()));
    }

    public void setVariable(String name, String value) {
        variables.put(name, value);
    }

    /** Appends one rendering of the named dynamic block with the variables' current values. */
    public void parseDynElem(String name) {
        Block block = blocks.get(name);
        if (block != null) {
            block.value.append(render(block));
        }
    }

    /** Renders the whole template; a block never parsed renders empty. */
    public void parse() {
        result = render(root);
    }

    private String render(Block block) {
        StringBuilder out = new StringBuilder();
        for (Object part : block.parts) {
            if (part instanceof Block) {
                out.append(((Block) part).value);
                continue;
            }
            Matcher m = VARIABLE.matcher((String) part);
            while (m.find()) {
                String value = variables.get(m.group(1));
                m.appendReplacement(out, Matcher.quoteReplacement(value == null ? "" : value));
            }
            m.appendTail(out);
        }
        return out.toString();
    }

    @Override
    public String toString() {
        return result;
    }
}
