// Stand-in for Minecraft's UuidArgument: only the members that azeotrope calls.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.UUID;
import java.util.regex.Pattern;
import net.minecraft.commands.CommandSourceStack;

/** A UUID in its usual hyphenated hex form. */
public class UuidArgument implements ArgumentType<UUID> {
    private static final Pattern FORM = Pattern.compile("[0-9a-fA-F]{1,8}-[0-9a-fA-F]{1,4}-[0-9a-fA-F]{1,4}-[0-9a-fA-F]{1,4}-[0-9a-fA-F]{1,12}");

    public static UuidArgument uuid() {
        return new UuidArgument();
    }

    public static UUID getUuid(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, UUID.class);
    }

    @Override
    public UUID parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        // Reads the whole unquoted word, while the real argument takes only the leading run of hex
        // digits and hyphens.
        String text = reader.readUnquotedString();
        if (FORM.matcher(text).matches()) return UUID.fromString(text);
        reader.setCursor(start);
        throw reader.error("Invalid UUID");
    }
}
