/*
 * Lists, finds and deletes the plain files directly inside one folder. getFile and delete both go
 * through getFiles, so a name resolves only if it appears in the current listing.
 */
package com.obroro.todohotelmodel.model.service;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Arquivos de uma pasta (logs): lista, entrega e apaga os arquivos que estão nela.
 */
public class JLogService {

    protected final File dir;

    public JLogService(String dir) {
        this.dir = new File(dir);
    }

    /** Arquivos da pasta por nome; vazio se a pasta não existe. */
    public List<File> getFiles() {
        // Subfolders are filtered out; listFiles returns null when the folder is missing or
        // unreadable.
        File[] files = dir.listFiles(File::isFile);
        List<File> list = files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
        list.sort(Comparator.comparing(File::getName));
        return list;
    }

    /** O arquivo da pasta com o nome dado, ou null se ele não está na pasta. */
    public Path getFile(String name) {
        // Exact match against the names in the listing; a name that contains a path never equals a
        // listed name, so it yields null.
        return getFiles().stream().filter(file -> file.getName().equals(name)).map(File::toPath).findFirst().orElse(null);
    }

    public void delete(String name) {
        Path file = getFile(name);
        // A name that is not in the folder is ignored.
        if (file != null) {
            file.toFile().delete();
        }
    }
}
