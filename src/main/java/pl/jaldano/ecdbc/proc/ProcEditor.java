/*
 * Assembles a procedure editor. It creates the model and its panel, loads the given Proc, then
 * starts the model's observer. The view subscribes in its constructor, before setProc runs.
 * getProc returns the model's current snapshot.
 */
package pl.jaldano.ecdbc.proc;

import javax.swing.JPanel;

import pl.jaldano.ecdbc.DataVersionFeatures;

public final class ProcEditor {

	private final JPanel mainPanel;
	private final ProcEditorModel model;

	public ProcEditor(ProcService srvProc, ProcDict dictProc, PsfDict dictPsf, Proc proc, DataVersionFeatures ver) {
		this.model = new ProcEditorModel(dictProc, dictPsf);
		this.mainPanel = new ProcEditorGui(model, ver);

		model.setProc(proc);
		model.initObserver();
	}

	public Proc getProc() {
		return model.procSnapshot();
	}

	public JPanel panel() {
		return mainPanel;
	}
}
