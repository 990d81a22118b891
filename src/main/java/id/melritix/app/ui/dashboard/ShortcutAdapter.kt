/*
 * Shows a list of exam shortcuts in a RecyclerView. Callers push a full list through submitList,
 * which replaces the held entries and redraws every row. Each row's bind fills in the title,
 * description and two password badges, and sends taps back through the constructor's callback.
 */
package id.melritix.app.ui.dashboard

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import id.melritix.app.data.model.ExamShortcutModel
import id.melritix.app.databinding.ItemShortcutBinding

class ShortcutAdapter(
    private val onItemClick: (ExamShortcutModel) -> Unit
) : RecyclerView.Adapter<ShortcutAdapter.ViewHolder>() {

    /**
     * The adapter's own list. submitList copies entries into it, so the caller's list object is
     * never held.
     */
    private val items = mutableListOf<ExamShortcutModel>()

    fun submitList(newItems: List<ExamShortcutModel>) {
        items.clear()
        items.addAll(newItems)
        // Every row is rebound, because no diff between the old and new lists is computed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemShortcutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    inner class ViewHolder(private val binding: ItemShortcutBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: ExamShortcutModel) {
            binding.tvTitle.text = item.title
            // Falls back to startUrl only when description is null. An empty description string is
            // shown as is.
            binding.tvDescription.text = item.description ?: item.startUrl

            // Both visibility branches are set because holders are recycled. Otherwise a badge
            // shown for one item would stay visible for the next item bound to that holder.
            if (item.hasEntryPassword) {
                binding.badgeEntryPassword.visibility = android.view.View.VISIBLE
            } else {
                binding.badgeEntryPassword.visibility = android.view.View.GONE
            }

            if (item.hasExitPassword) {
                binding.badgeExitPassword.visibility = android.view.View.VISIBLE
            } else {
                binding.badgeExitPassword.visibility = android.view.View.GONE
            }

            // The start button and the whole row both call onItemClick with the same item, so
            // either tap has the same effect.
            binding.btnStartExam.setOnClickListener {
                onItemClick(item)
            }
            
            binding.root.setOnClickListener {
                onItemClick(item)
            }
        }
    }
}
