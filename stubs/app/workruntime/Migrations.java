// Stand-in for WorkManager's WorkDatabaseMigrations (renamed app.workruntime.Migrations in the app's
// build): the real androidx.work.impl migrations.
package app.workruntime;

import androidx.room.migration.Migration;
import androidx.work.impl.Migration_11_12;
import androidx.work.impl.Migration_12_13;
import androidx.work.impl.Migration_15_16;
import androidx.work.impl.Migration_16_17;
import androidx.work.impl.Migration_1_2;
import androidx.work.impl.Migration_3_4;
import androidx.work.impl.Migration_4_5;
import androidx.work.impl.Migration_6_7;
import androidx.work.impl.Migration_7_8;
import androidx.work.impl.Migration_8_9;

public final class Migrations {
    public static final Migration MIGRATION_1_2 = Migration_1_2.INSTANCE;
    public static final Migration MIGRATION_3_4 = Migration_3_4.INSTANCE;
    public static final Migration MIGRATION_4_5 = Migration_4_5.INSTANCE;
    public static final Migration MIGRATION_6_7 = Migration_6_7.INSTANCE;
    public static final Migration MIGRATION_7_8 = Migration_7_8.INSTANCE;
    public static final Migration MIGRATION_8_9 = Migration_8_9.INSTANCE;
    public static final Migration MIGRATION_11_12 = Migration_11_12.INSTANCE;
    public static final Migration MIGRATION_12_13 = Migration_12_13.INSTANCE;
    /** The manual migration after 12_13 in WorkManager's list: 14 to 15 is an auto-migration, this is 15 to 16. */
    public static final Migration MIGRATION_14_15 = Migration_15_16.INSTANCE;
    public static final Migration MIGRATION_16_17 = Migration_16_17.INSTANCE;

    private Migrations() {
    }
}
