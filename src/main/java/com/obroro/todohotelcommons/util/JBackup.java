/*
 * Holds the backup folder read once from backup.dir at class load; later configuration changes are
 * not seen.
 */
package com.obroro.todohotelcommons.util;

import com.obroro.todohotelcommons.config.JConfig;

/** Backups do banco do programa. */
public final class JBackup {

    /** Pasta dos arquivos de backup, da configuração backup.dir. */
    public static final String BACKUP_DIR = JConfig.getInstance().get("backup.dir");

    private JBackup() {
    }
}
